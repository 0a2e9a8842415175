/*
 * Builds a tip overlay from the dialog_tip layout, showing the app name, a title built from it and
 * a looping switch animation. Dismissal goes through TipDismisser, either on a tap on the
 * transparent area or on any key event while TipDismisser.isShowing is set.
 */
package com.ue.permissionmanager.tip;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.ue.permissionmanager.R;
import com.ue.permissionmanager.utils.AppUtils;
import com.ue.permissionmanager.utils.TipDismisser;

public class TipView extends FrameLayout {

    public TipView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
        String appName = AppUtils.getAppName(getContext());
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(appName);
        ((TextView) view.findViewById(R.id.tv_tip_title)).setText(String.format("开启必要权限，确保%s正常使用", appName));
        // When the app name contains either of two substrings, a matching icon replaces the icon
        // that was inflated; otherwise the icon is left as it is.
        if(appName.contains("来了")){
            ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageResource(R.mipmap.ic_hbll);
        }else if(appName.contains("懒人")){
            ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageResource(R.mipmap.ic_lrhb);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_tip_switch);
         // Uses the application context, so the load is not tied to an activity's lifecycle; the
         // target loops the animation three times.
         Glide.with(getContext().getApplicationContext())
                        .load(R.drawable.tip_switch)
                        .into(new GlideDrawableImageViewTarget(imageView, 3));

        view.findViewById(R.id.vi_transparent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDismisser.dismiss();
            }
        });
        addView(view);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the tip is showing, every key event, back included, only dismisses it and is
        // consumed; otherwise events pass on as usual.
        if (TipDismisser.isShowing) {
            TipDismisser.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
