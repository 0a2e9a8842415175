/*
 * Starts LayerService when a broadcast arrives, but only if ServiceUtils does not report it as
 * already running; the receiver keeps no state and logs each delivery.
 */
package com.belvitec.eyes.features.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.util.log.Logger;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.library.util.ServiceUtils;

public class BootCompletedReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("BootCompletedReceiver onReceive()");
        if (!ServiceUtils.isServiceRunning(context, LayerService.class.getName()))
            LayerService.startLayerService(context);
    }
}
