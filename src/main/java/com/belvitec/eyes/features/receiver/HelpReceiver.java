/*
 * Logs each broadcast and starts LayerService unless ServiceUtils reports it as already running,
 * so any broadcast routed here brings the service back up.
 */
package com.belvitec.eyes.features.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.log.Logger;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.library.util.ServiceUtils;

public class HelpReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("HelpReceiver onReceive()");
        if (!ServiceUtils.isServiceRunning(context, LayerService.class.getName()))
            LayerService.startLayerService(context);
    }
}
