/*
 * A frame layout that, once inflated from XML, binds its ad title, body, poster, call-to-action
 * and AdChoices container views to fields by id. Nothing in the class fills them with ad content.
 * No Unbinder is kept, so the references last as long as the view does.
 */
package com.belvitec.eyes.features.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class ProtectionStateNativeAdLayout extends FrameLayout {

    @BindView(R.id.tv_notification_ad_title)
    TextView tvAdTitle;
    @BindView(R.id.tv_notification_ad_content)
    TextView tvAdContent;
    @BindView(R.id.iv_notification_ad_poster)
    ImageView ivAdPoster;
    @BindView(R.id.tv_notification_ad_action)
    SuperTextView tvAdAction;
    @BindView(R.id.vg_notification_ad_choice_container)
    ViewGroup vgAdChoiceContainer;

    public ProtectionStateNativeAdLayout(Context context) {
        super(context);
        // All three constructors go through initAttributes, which reads nothing, so attrs may be
        // null.
        initAttributes(context, null);
    }

    public ProtectionStateNativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ProtectionStateNativeAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits for onFinishInflate because the children from XML are not attached until
        // then. A lookup inside a constructor would find none of them.
        ButterKnife.bind(this);
    }
}
