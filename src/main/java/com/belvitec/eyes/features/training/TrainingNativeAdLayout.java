/*
 * A card that shows one native ad in the training feature. Its six child views are bound by
 * ButterKnife once inflation finishes, so bindAd works only on an inflated instance. bindAd fills
 * the texts and images from the NativeAd, adds the ad's choices view and registers the views for
 * ad clicks. It then starts a sweep animation on the call-to-action label.
 */
package com.belvitec.eyes.features.training;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.AdChoicesView;
import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.widget.SlantSweepAdjuster;

import java.util.ArrayList;
import java.util.List;

public class TrainingNativeAdLayout extends CardView {

    @BindView(R.id.iv_training_ad_icon)
    ImageView ivAdIcon;
    @BindView(R.id.tv_training_ad_title)
    TextView tvAdTitle;
    @BindView(R.id.tv_training_ad_content)
    TextView tvAdContent;
    @BindView(R.id.iv_training_ad_poster)
    ImageView ivAdPoster;
    @BindView(R.id.tv_training_ad_action)
    SuperTextView tvAdAction;
    @BindView(R.id.vg_training_ad_choice_container)
    ViewGroup vgAdChoiceContainer;

    public TrainingNativeAdLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TrainingNativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TrainingNativeAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    public void bindAd(NativeAd nativeAd) {
        tvAdTitle.setText(nativeAd.getAdTitle());
        tvAdContent.setText(nativeAd.getAdBody());
        tvAdAction.setText(nativeAd.getAdCallToAction());

        // The icon and cover image are fetched and shown by the ads library's own helper rather
        // than by Glide.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivAdIcon);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), ivAdPoster);

        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        vgAdChoiceContainer.addView(adChoicesView);

        // These five views go to nativeAd.registerViewForInteraction along with this layout. The choice container is left
        // out of the list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ivAdPoster);
        clickableViews.add(ivAdIcon);
        clickableViews.add(tvAdTitle);
        clickableViews.add(tvAdContent);
        clickableViews.add(tvAdAction);

        // Registers this whole card as the ad view, with the listed children as its click targets.
        nativeAd.registerViewForInteraction(this, clickableViews);

        // Attaches the slant sweep adjuster to the action label with automatic adjustment and a
        // frame rate setting of 16. It starts at once, so the label animates as soon as the ad is
        // bound.
        tvAdAction.addAdjuster(new SlantSweepAdjuster())
                .setAutoAdjust(true)
                .setFrameRate(16)
                .startAnim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
