package com.belvitec.eyes.features.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.util.log.Logger;
import com.belvitec.eyes.features.service.LayerService;
import com.belvitec.eyes.holder.TimingEvent;
import com.belvitec.eyes.model.TimingInfo;
import com.belvitec.library.gson.GsonProvider;
import com.belvitec.library.util.PrefsUtils;
import com.belvitec.library.util.ServiceUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class TimingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.log("TimingReceiver onReceive()");
        if (!ServiceUtils.isServiceRunning(context, LayerService.class.getName()))
            LayerService.startLayerService(context);

        // timing info
        String json = PrefsUtils.getString("TIMING_INFO", "");
        // With no stored timing info there is nothing to apply, but the service start above still
        // happens.
        if (!TextUtils.isEmpty(json))
        {
            TimingInfo timingInfo = GsonProvider.getGson().fromJson(json, TimingInfo.class);
            if (timingInfo.isOpen)
            {
                // is normal time ?
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Before the action's own time (on or off) nothing is applied. Example: with onHour
                // 22 and onMinute 30, the on action does nothing at 22:15 or 01:00, and applies at
                // 22:30 and 23:05.
                boolean isOn = "com.belvitec.eyes.timing.action.on".equals(intent.getAction());
                int atHour = isOn ? timingInfo.onHour : timingInfo.offHour;
                int atMinute = isOn ? timingInfo.onMinute : timingInfo.offMinute;
                if (hour < atHour)
                    return;
                if (hour == atHour
                        && minute < atMinute)
                    return;

                // apply the timing action
                String action = intent.getAction();
                Logger.log("Timing Broadcast acton = " + action);
                // Actions other than the two below are ignored.
                switch (action)
                {
                    case "com.belvitec.eyes.timing.action.on":
                        // The preference is written before posting because LayerService re-reads
                        // it on any TimingEvent and ignores the value. A service that is still
                        // starting reads the same preference in onCreate.
                        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", true);
                        EventBus.getDefault().post(new TimingEvent(0));
                        break;
                    case "com.belvitec.eyes.timing.action.off":
                        PrefsUtils.putBoolean("IS_OPEN_EYE_PROTECTION", false);
                        EventBus.getDefault().post(new TimingEvent(1));
                        break;
                }
            }
        }
    }
}
