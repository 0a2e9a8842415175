/*
 * Logs each broadcast with its action and starts LayerService unless ServiceUtils reports it as
 * already running, so every action routed here leads to the same start check.
 */
package com.belvitec.eyes.features.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.log.Logger;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.library.util.ServiceUtils;

public class ScreenUnlockReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("ScreenUnlockReceiver onReceive() action = " + intent.getAction());
        if (!ServiceUtils.isServiceRunning(context, LayerService.class.getName()))
            LayerService.startLayerService(context);
    }
}
