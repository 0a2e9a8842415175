/*
 * Finds the text color the system uses in notifications by building an empty notification,
 * inflating its content layout and reading a text view's current color. The title view is
 * preferred; otherwise a breadth-first walk of the inflated views is made, and gray is the
 * fallback when there is no layout or no suitable text.
 */
package com.belvitec.library.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

//获取通知栏字体颜色
public class  NotificationColorUtils {

    private static final String TAG = NotificationColorUtils.class.getSimpleName();

    public static int getNotificationColor(Context context) {
        Notification notification = new NotificationCompat.Builder(context).build();
        int color;
        if (notification.contentView == null) {
            color = Color.GRAY;
        } else {
            int layoutId = notification.contentView.getLayoutId();
            // Inflated without a parent, only to inspect its views.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);

            //特殊情况：R.id.title
            if(viewGroup.findViewById(android.R.id.title) != null){
                Log.e(TAG, "getNotificationColor,find notification title view");
                TextView titleTextView = ((TextView)viewGroup.findViewById(android.R.id.title));
                color = titleTextView.getCurrentTextColor();
            }else{
                color = findTextColor(viewGroup);
            }
        }
        return color;
    }

    private static int findTextColor(ViewGroup viewGroup){

        int color = Color.GRAY;

        LinkedList<ViewGroup> linkedList = new LinkedList<>();
        linkedList.add(viewGroup);

        // The list serves as a queue: child groups are appended and the head is removed after
        // scanning, so groups are visited level by level.
        while (linkedList.size() > 0){
            ViewGroup vg = linkedList.getFirst();

            for (int i = 0; i < vg.getChildCount(); i++) {
                if(vg.getChildAt(i) instanceof ViewGroup){
                    linkedList.add((ViewGroup) vg.getChildAt(i));
                }else if(vg.getChildAt(i) instanceof TextView){
                    // White text is skipped; among the remaining text views the last one visited
                    // wins, not the first.
                    if(((TextView)vg.getChildAt(i)).getCurrentTextColor() != Color.WHITE){
                        Log.e(TAG, "findColor,find notification title view");
                        color = ((TextView)vg.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }

            linkedList.remove(vg);
        }

        return color;
    }
}
