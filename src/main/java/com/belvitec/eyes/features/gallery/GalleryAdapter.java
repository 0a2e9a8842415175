/*
 * Backs the gallery list and keeps at most one image selected. Two image delegates, for left and
 * right row layouts, report taps to onClick, and an ad delegate draws ad rows. onClick maps the
 * tapped view id to one of the row's three URLs. It then clears the previous selection, marks the
 * new one, refreshes both rows and hands the URL to the listener. GalleryDialog appends to the
 * list returned by getItems and then notifies this adapter.
 */
package com.belvitec.eyes.features.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.nightmode.bluelightfilter.R;
import com.scausum.adapterdelegate.DelegationAdapter;
import com.scausum.adapterdelegate.OnDelegateClickListener;
import com.util.log.Logger;
import com.belvitec.eyes.model.GalleryImageItem;
import com.belvitec.eyes.model.Item;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends DelegationAdapter<Item> implements OnDelegateClickListener {

    private Activity activity;
    private ImageSelectListener listener;

    public GalleryAdapter(Activity activity, List<Item> list) {
        this.activity = activity;
        // A null list is replaced by an empty one, so later items.get and items.size calls always
        // have a list.
        items = list == null ? new ArrayList<>() : list;

        // The same delegate class is used with two row layouts.
        GalleryImageDelegate leftDelegate = new GalleryImageDelegate(activity, R.layout.item_gallery_left);
        GalleryImageDelegate rightDelegate = new GalleryImageDelegate(activity, R.layout.item_gallery_right);
        // Only the image delegates get this listener, which is why onClick can cast its item to
        // GalleryImageItem.
        leftDelegate.setItemClickListener(this);
        rightDelegate.setItemClickListener(this);
        GalleryAdDelegate adDelegate = new GalleryAdDelegate(activity);

        addDelegate(leftDelegate);
        addDelegate(rightDelegate);
        addDelegate(adDelegate);
    }

    @Override
    public void onClick(View view, int position) {
        // Positions outside the list, such as -1, are ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // If the view id matches no case below, url stays null and nothing changes.
        int selectedChild = GalleryImageItem.NONE;
        GalleryImageItem imageItem = (GalleryImageItem) items.get(position);
        String url = null;
        switch (view.getId()) {
            case R.id.iv_gallery_item_big:
                url = imageItem.bigUrl;
                selectedChild = GalleryImageItem.BIG;
                break;
            case R.id.iv_gallery_item_small_top:
                url = imageItem.smallTopUrl;
                selectedChild = GalleryImageItem.SMALL_TOP;
                break;
            case R.id.iv_gallery_item_small_bottom:
                url = imageItem.smallBottomUrl;
                selectedChild = GalleryImageItem.SMALL_BOTTOM;
                break;
        }
        // An empty slot does nothing. For example, tapping the unfilled bottom image of a
        // two-image row leaves the current selection as it is.
        if (!TextUtils.isEmpty(url)) {
            //reset all selected flag
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (!(item instanceof GalleryImageItem)) {
                    continue;
                }
                GalleryImageItem selectedItem = (GalleryImageItem) item;
                if (selectedItem.selectedChild != GalleryImageItem.NONE) {
                    selectedItem.selectedChild = GalleryImageItem.NONE;
                    // The EmptyItem payload marks this as a partial change, so RecyclerView can
                    // rebind the existing holder.
                    notifyItemChanged(i, new EmptyItem());
                    // Stopping at the first selected row is enough because this method keeps at
                    // most one row selected. If that row is the tapped one, it is simply set again
                    // below.
                    break;
                }
            }
            //set selected child
            imageItem.selectedChild = selectedChild;
            notifyItemChanged(position, new EmptyItem());

            Logger.log("select image ite, position = " + position);

            if (!TextUtils.isEmpty(url) && listener != null) {
                listener.onImageSelected(url);
            }
        }
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the URL of the newly selected image.
     */
    public interface ImageSelectListener {
        void onImageSelected(String url);
    }
}
