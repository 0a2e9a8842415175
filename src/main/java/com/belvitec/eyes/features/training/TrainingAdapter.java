/*
 * Feeds a list of training items into a RecyclerView. Each row is inflated from the item layout,
 * its views are bound through the holder, and the row shows the item's name, tip and image.
 * Tapping a row's card opens the training screen for that item through TrainingActivity.start,
 * using the context given to the constructor.
 */
package com.belvitec.eyes.features.training;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.model.TrainingItem;

import java.util.List;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and, on a tap, to start the training screen.
     */
    private Context context;

    private List<TrainingItem> items;

    public TrainingAdapter(Context context, List<TrainingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TrainingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TrainingAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_training, parent, false);
        return new TrainingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrainingAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(TrainingAdapter.ViewHolder holder, int position) {
        // The item is taken at the holder's adapter position rather than the position argument. It
        // is captured as final, so the click listener opens the same item this row showed when it
        // was bound.
        final TrainingItem item = items.get(holder.getAdapterPosition());
        holder.tvTrainingName.setText(item.trainingName);
        holder.tvTrainingTip.setText(item.trainingTip);
        holder.ivTrainingImg.setImageResource(item.trainingImgSrc);
        holder.cvTrainingPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingActivity.start(context, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (items == null ? 0 : items.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_training_name)
        TextView tvTrainingName;
        @BindView(R.id.tv_training_tip)
        TextView tvTrainingTip;
        @BindView(R.id.iv_training_img)
        ImageView ivTrainingImg;
        @BindView(R.id.cv_training_panel)
        CardView cvTrainingPanel;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields from itemView, so a missing view fails here, at the
            // moment the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

}
