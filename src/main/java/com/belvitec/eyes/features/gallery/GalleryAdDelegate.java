/*
 * Renders native ad rows in the gallery list. The delegation adapter routes GalleryAdItem entries
 * here through isForViewType. onCreateViewHolder inflates the ad row and caches its child views.
 * onBindViewHolder fills them from the item's NativeAd only once that ad reports loaded, setting
 * the title, call-to-action text, cover image and choices view. It then registers the title,
 * poster and action views as the clickable areas with the ad SDK.
 */
package com.belvitec.eyes.features.gallery;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.nightmode.bluelightfilter.R;
import com.scausum.adapterdelegate.AdapterDelegate;
import com.transitionseverywhere.TransitionManager;
import com.belvitec.eyes.model.GalleryAdItem;
import com.belvitec.eyes.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery广告模块adapter代理
 */
public class GalleryAdDelegate extends AdapterDelegate<Item> {

    /**
     * The activity is kept because the AdChoicesView needs it at bind time.
     */
    private Activity activity;

    public GalleryAdDelegate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_gallery_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, @NonNull Item item, @NonNull List<Object> payloads) {
        AdViewHolder adViewHolder = (AdViewHolder) v;
        // The cast holds because isForViewType routes only GalleryAdItem instances to this
        // delegate.
        GalleryAdItem element = (GalleryAdItem) item;
        // A missing or unloaded ad leaves the row as inflated. Payloads are ignored, so every bind
        // fills the row in full.
        if (element.nativeAd == null || !element.nativeAd.isAdLoaded()) {
            return;
        }
        bindAdView(adViewHolder, element.nativeAd);
    }

    @Override
    public boolean isForViewType(@NonNull Item item) {
        return item instanceof GalleryAdItem;
    }

    private void bindAdView(AdViewHolder holder, NativeAd nativeAd) {
        // Animates the visibility and content changes that follow.
        TransitionManager.beginDelayedTransition((ViewGroup) holder.itemView);

        holder.hintView.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(nativeAd.getAdTitle());
        holder.actionView.setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), holder.posterView);
        com.facebook.ads.AdChoicesView choicesView = new com.facebook.ads.AdChoicesView(activity, nativeAd, true);
        // Holders are recycled, so the choices view from an earlier bind is removed first; without
        // this, choice views would stack up.
        holder.choiceContainer.removeAllViews();
        holder.choiceContainer.addView(choicesView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.posterView);
        clickableViews.add(holder.actionView);
        // The whole row is registered as the ad view, but only these three children handle ad
        // clicks.
        nativeAd.registerViewForInteraction(holder.itemView, clickableViews);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding needs no findViewById
     * calls.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        TextView hintView;
        TextView titleView;
        ImageView posterView;
        TextView actionView;
        ViewGroup bottomLayout;
        ViewGroup choiceContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.tv_gallery_ad_hint);
            titleView = (TextView) itemView.findViewById(R.id.tv_gallery_ad_title);
            posterView = (ImageView) itemView.findViewById(R.id.iv_gallery_ad_poster);
            actionView = (TextView) itemView.findViewById(R.id.tv_gallery_ad_action);
            bottomLayout = (ViewGroup) itemView.findViewById(R.id.vg_gallery_ad_bottom_layout);
            choiceContainer = (ViewGroup) itemView.findViewById(R.id.vg_gallery_ad_choice_container);
        }
    }
}
