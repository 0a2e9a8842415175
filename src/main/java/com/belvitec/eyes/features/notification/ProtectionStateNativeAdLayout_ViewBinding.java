/*
 * Binds the five ad view fields of ProtectionStateNativeAdLayout by id and type, and clears them
 * again in unbind. The one-argument constructor uses the layout itself as the search root, which
 * matches ButterKnife.bind(this) being called on the view.
 */
package com.belvitec.eyes.features.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class ProtectionStateNativeAdLayout_ViewBinding implements Unbinder {
    /**
     * Set while bound. Nulling it in unbind marks the binding as used up.
     */
    private ProtectionStateNativeAdLayout target;

    @UiThread
    public ProtectionStateNativeAdLayout_ViewBinding(ProtectionStateNativeAdLayout target) {
        // The layout is both target and source, so ids are searched among its own descendants.
        this(target, target);
    }

    @UiThread
    public ProtectionStateNativeAdLayout_ViewBinding(ProtectionStateNativeAdLayout target, View source) {
        this.target = target;

        // A missing id or a mismatched type throws here, during onFinishInflate, instead of
        // leaving a null field.
        target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_title, "field 'tvAdTitle'", TextView.class);
        target.tvAdContent = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_content, "field 'tvAdContent'", TextView.class);
        target.ivAdPoster = Utils.findRequiredViewAsType(source, R.id.iv_notification_ad_poster, "field 'ivAdPoster'", ImageView.class);
        target.tvAdAction = Utils.findRequiredViewAsType(source, R.id.tv_notification_ad_action, "field 'tvAdAction'", SuperTextView.class);
        target.vgAdChoiceContainer = Utils.findRequiredViewAsType(source, R.id.vg_notification_ad_choice_container, "field 'vgAdChoiceContainer'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProtectionStateNativeAdLayout target = this.target;
        // A second unbind throws rather than silently nulling the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAdTitle = null;
        target.tvAdContent = null;
        target.ivAdPoster = null;
        target.tvAdAction = null;
        target.vgAdChoiceContainer = null;
    }
}
