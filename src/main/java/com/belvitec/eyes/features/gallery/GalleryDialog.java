/*
 * Dialog for picking a background image from a grid that mixes bundled images, server images and
 * native ads. onCreateDialog binds the content and seeds the adapter with five asset images in two
 * rows. It then requests page 1 from the image API on the io thread, and results arrive on the
 * main thread to be packed three per row. On completion an ad is requested, and each loaded ad is
 * inserted and triggers the next request until the slot quota is met. Taps update selectedUrl and
 * go to the listener; Save reports that URL, and dismiss reports onDismissed unless Save was
 * pressed.
 */
package com.belvitec.eyes.features.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.ads.NativeAd;
import com.nightmode.bluelightfilter.R;
import com.util.log.Logger;
import com.belvitec.eyes.model.Api;
import com.belvitec.eyes.model.BgImage;
import com.belvitec.eyes.model.GalleryAdItem;
import com.belvitec.eyes.model.GalleryImageItem;
import com.belvitec.eyes.model.Item;
import com.belvitec.eyes.network.ApiClient;
import com.belvitec.library.util.UiUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class GalleryDialog extends DialogFragment {

    @BindView(R.id.gallery_recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Holds the last URL picked in the grid. It is null until the first tap and is passed to
     * onSave as it is.
     */
    private String selectedUrl;
    /**
     * Save sets this flag so dismiss skips onDismissed.
     */
    private boolean saved;
    private Listener listener;
    private GalleryAdapter adapter;
    /**
     * Handle to the page request, disposed in onDestroyView.
     */
    private io.reactivex.disposables.Disposable imagesRequest;

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        List<Item> list = new ArrayList<>();
        GalleryImageItem item1 = new GalleryImageItem();
        item1.bigUrl = "file:///android_asset/bg/bg_1.jpg";
        item1.smallTopUrl = "file:///android_asset/bg/bg_2.jpg";
        item1.smallBottomUrl = "file:///android_asset/bg/bg_3.jpg";
        item1.isLeft = true;
        list.add(item1);

        GalleryImageItem item2 = new GalleryImageItem();
        item2.bigUrl = "file:///android_asset/bg/bg_4.jpg";
        item2.smallTopUrl = "file:///android_asset/bg/bg_5.jpg";
        // This row is left without a bottom image, so showImages puts the first server image there
        // before opening new rows.
        item2.isLeft = true;
        list.add(item2);
        // getActivity is available here because this runs from onCreateDialog.
        adapter = new GalleryAdapter(getActivity(), list);

        adapter.setListener(new GalleryAdapter.ImageSelectListener() {

            @Override
            public void onImageSelected(String url) {
                selectedUrl = url;
                if (listener != null) {
                    listener.onImageSelected(url);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void loadImages(int page) {
        // Requests the given page with a page size of 20.
        ApiClient.getImageApi().refreshImages(page, 20)
                .map(new Function<Api<List<BgImage>>, List<BgImage>>() {
                    @Override
                    public List<BgImage> apply(@NonNull Api<List<BgImage>> listApi) {
                        Logger.log(listApi);
                        // Only the data part of the envelope goes downstream, and showImages
                        // handles it being null.
                        return listApi.data;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BgImage>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        imagesRequest = d;
                    }

                    @Override
                    public void onNext(List<BgImage> bgImages) {
                        if (UiUtils.isFragmentAlive(GalleryDialog.this)) {
                            showImages(bgImages);
                        }
                    }

                    // RxJava does not call onComplete after onError, so a failed request also
                    // means no ad is requested.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Ads are requested only after the image page is handled, so ad slots are
                        // computed against the filled list, and only while the dialog is alive.
                        if (UiUtils.isFragmentAlive(GalleryDialog.this)) {
                            loadAd();
                        }
                    }
                });
    }

    private void addAdItem(NativeAd nativeAd) {
        // The count already includes any ad rows.
        int count = adapter.getItemCount();
        if (count > 0) {
            // one ad slot for every ten items, rounded up
            count += 9;
            // For example, 9 items give (9 + 9) / 10 = 1 slot, and 23 items give 3 slots.
            int totalAdItemCount = count / 10;

            List<Item> list = adapter.getItems();
            int currentAdCount = 0;
            for (Item item : list) {
                if (item instanceof GalleryAdItem) {
                    currentAdCount++;
                }
            }

            if (totalAdItemCount > currentAdCount) {
                // Ads go at indexes 1, 11, 21 and so on. Because totalAdItemCount > currentAdCount
                // means count >= currentAdCount * 10 + 1, the index never passes the list size.
                // With two seed rows and 20 images the list has 9 items, so one ad goes at index 1
                // and no further ad is requested.
                int position = currentAdCount * 10 + 1;
                list.add(position, new GalleryAdItem(nativeAd));
                adapter.notifyItemInserted(position);
                // Another ad is requested only while slots remain, chaining one request per slot.
                if (totalAdItemCount > currentAdCount + 1) {
                    loadAd();
                }
            }
        }
    }

    private void showImages(List<BgImage> images) {
        // A null or empty page leaves the list unchanged.
        if (images == null || images.isEmpty()) {
            return;
        }
        List<Item> list = adapter.getItems();
        if (list == null) {
            list = new ArrayList<>();
        }

        GalleryImageItem lastImageItem = null;
        // Scans from the end past any ad rows to find the last image row, which may still have
        // empty slots.
        for (int i = list.size() - 1; i >= 0; i--) {
            Item item = list.get(i);
            if (item instanceof GalleryImageItem) {
                lastImageItem = (GalleryImageItem) item;
                break;
            }
        }
        // If there is no image row yet, a new one starts on the left.
        if (lastImageItem == null) {
            lastImageItem = new GalleryImageItem();
            lastImageItem.isLeft = true;
            list.add(lastImageItem);
        }
        for (BgImage image : images) {
            if (image.is_local) {
                // Local images carry a path that is prefixed with the same images.host property,
                // or default host, that ApiClient uses.
                image.url = System.getProperty("images.host", "https://images.service.example") + image.url;
            }
            // The current row is filled big first, then small top, then small bottom, before a new
            // row is opened.
            if (TextUtils.isEmpty(lastImageItem.bigUrl)) {
                lastImageItem.bigUrl = image.url;
                continue;
            }
            if (TextUtils.isEmpty(lastImageItem.smallTopUrl)) {
                lastImageItem.smallTopUrl = image.url;
                continue;
            }
            if (TextUtils.isEmpty(lastImageItem.smallBottomUrl)) {
                lastImageItem.smallBottomUrl = image.url;
                continue;
            }
            boolean isLeft = lastImageItem.isLeft;
            lastImageItem = new GalleryImageItem();
            lastImageItem.bigUrl = image.url;
            // New rows alternate sides, so a right row follows a left one.
            lastImageItem.isLeft = !isLeft;
            list.add(lastImageItem);
        }
        Logger.log(list);
        // The whole list is refreshed because an existing row may have been filled and new rows
        // appended.
        adapter.notifyDataSetChanged();
    }

    private void loadAd() {
        NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Loading is asynchronous, so the fragment is checked again before the adapter is
                // touched.
                if (UiUtils.isFragmentAlive(GalleryDialog.this)) {
                    addAdItem(nativeAd);
                }
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Both buttons end here, and the saved flag decides whether onDismissed is also reported.
        super.dismiss();
        if (listener != null && !saved) {
            listener.onDismissed();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_main_gallery, null);
        // Binding must come before setupRecyclerView, which uses recyclerView.
        unbinder = ButterKnife.bind(this, contentView);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .create();
        // A transparent window lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupRecyclerView();

        loadImages(1);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateDialog and stops a request still in flight.
        unbinder.unbind();
        // The handle is null if the subscription never started.
        if (imagesRequest != null) {
            imagesRequest.dispose();
        }
    }

    @OnClick({R.id.tv_gallery_save, R.id.tv_gallery_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_gallery_save:
                // Without a listener, saved stays false, but dismiss still runs with nothing to
                // notify.
                if (listener != null) {
                    saved = true;
                    listener.onSave(selectedUrl);
                }
                break;
            case R.id.tv_gallery_cancel:
                break;
        }
        dismiss();
    }

    /**
     * The host gets a live preview URL on each tap, the chosen URL on Save, and onDismissed when
     * dismiss runs without Save.
     */
    public interface Listener {
        void onImageSelected(String url);

        void onSave(String url);

        void onDismissed();
    }
}
