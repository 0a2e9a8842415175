/*
 * Renders one gallery row of three rounded images, one big and two small, for a RecyclerView built
 * from adapter delegates. The constructor fixes which row layout this instance inflates, and
 * isForViewType uses that layout together with each item's isLeft flag to claim only matching
 * GalleryImageItem rows, so two instances, one per layout, split the gallery between them.
 * onCreateViewHolder wires a single shared click listener to all three images, and
 * onBindViewHolder paints selection borders and loads the three URLs with Glide.
 * setItemClickListener may be called before or after holders exist, because the field is read at
 * click time.
 */
package com.belvitec.eyes.features.gallery;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nightmode.bluelightfilter.R;
import com.scausum.adapterdelegate.AdapterDelegate;
import com.scausum.adapterdelegate.OnDelegateClickListener;
import com.belvitec.eyes.model.GalleryImageItem;
import com.belvitec.eyes.model.Item;

import java.util.List;

public class GalleryImageDelegate extends AdapterDelegate<Item> {

    /**
     * Null until setItemClickListener is called; clicks are ignored while it is null.
     */
    private OnDelegateClickListener itemClickListener;
    /**
     * Nonzero by the constructor check; it must also be one of the two gallery row layouts, or
     * isForViewType throws when it first sees a gallery item.
     */
    private int layoutId;
    /**
     * Both border colors are resolved once in the constructor and reused for every bind.
     */
    private int normalBorderColor;
    private int selectedBorderColor;
    /**
     * Used as the Glide context, so image requests follow this activity's lifecycle.
     */
    private Activity activity;

    public GalleryImageDelegate(Activity activity, @LayoutRes int layoutId) {
        super(activity);
        this.activity = activity;
        if (layoutId == 0) {
            throw new IllegalArgumentException("The layout id can't be 0.");
        }
        this.layoutId = layoutId;
        normalBorderColor = activity.getResources().getColor(R.color.white);
        selectedBorderColor = activity.getResources().getColor(R.color.color_4094fc);
    }



    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
            ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = inflater.inflate(layoutId, parent, false);
        final GalleryViewHolder viewHolder = new GalleryViewHolder(itemView);
        // One listener serves all three images; the clicked view is passed on with the row
        // position so the receiver can tell big, top and bottom apart.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than captured here, because the
                    // holder is reused for different rows; it can be RecyclerView.NO_POSITION if
                    // the row is being removed, and is passed through as is.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    itemClickListener.onClick(v, adapterPosition);
                }
            }
        };
        viewHolder.bigImage.setOnClickListener(listener);
        viewHolder.smallTopImage.setOnClickListener(listener);
        viewHolder.smallBottomImage.setOnClickListener(listener);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, @NonNull Item item, @NonNull List<Object> payloads) {
        // Both casts rely on this delegate having created the holder and isForViewType having
        // accepted the item.
        GalleryViewHolder h = (GalleryViewHolder) holder;
        GalleryImageItem galleryItem = (GalleryImageItem) item;

        // All borders are reset first because holders are recycled, so a selection from a previous
        // item would otherwise stay. Any selectedChild other than BIG, SMALL_TOP or
        // SMALL_BOTTOM marks none.
        h.bigImage.setBorderColor(normalBorderColor);
        h.smallTopImage.setBorderColor(normalBorderColor);
        h.smallBottomImage.setBorderColor(normalBorderColor);
        switch (galleryItem.selectedChild) {
            case GalleryImageItem.BIG:
                h.bigImage.setBorderColor(selectedBorderColor);
                break;
            case GalleryImageItem.SMALL_TOP:
                h.smallTopImage.setBorderColor(selectedBorderColor);
                break;
            case GalleryImageItem.SMALL_BOTTOM:
                h.smallBottomImage.setBorderColor(selectedBorderColor);
                break;
            default:
                break;
        }
        // Partial updates only refresh the selection borders, not the images.
        if (payloads.isEmpty()) {
            loadImage(h.bigImage, galleryItem.bigUrl);
            loadImage(h.smallTopImage, galleryItem.smallTopUrl);
            loadImage(h.smallBottomImage, galleryItem.smallBottomUrl);
        }
    }

    public void setItemClickListener(OnDelegateClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // Each delegate handles either the left or the right row layout.
    @Override
    public boolean isForViewType(@NonNull Item item) {
        // Other item types return false so another delegate can take them.
        if (item instanceof GalleryImageItem) {
            GalleryImageItem imageItem = (GalleryImageItem) item;
            switch (layoutId) {
                case R.layout.item_gallery_left:
                    return imageItem.isLeft;
                case R.layout.item_gallery_right:
                    return !imageItem.isLeft;
                default:
                    throw new IllegalArgumentException("The layout id must be "
                                    + "R.layout.item_gallery_left or R"
                                    + ".layout.item_gallery_right");
            }
        }

        return false;
    }

    /**
     * url must not be null, since startsWith is called on it.
     */
    private void loadImage(ImageView imageView, String url) {
        // Local files are loaded through their Uri, everything else as given.
        Glide.with(activity)
                .load(url.startsWith("file") ? Uri.parse(url) : url)
                .crossFade()
                .into(imageView);
    }

    private static class GalleryViewHolder extends RecyclerView.ViewHolder {

        /**
         * All three must exist in both row layouts, because onCreateViewHolder calls
         * setOnClickListener on each and would throw on a missing id.
         */
        private RoundedImageView bigImage, smallTopImage, smallBottomImage;

        GalleryViewHolder(View itemView) {
            super(itemView);
            bigImage = itemView.findViewById(R.id.iv_gallery_item_big);
            smallTopImage = itemView.findViewById(R.id.iv_gallery_item_small_top);
            smallBottomImage = itemView.findViewById(R.id.iv_gallery_item_small_bottom);
        }
    }
}
