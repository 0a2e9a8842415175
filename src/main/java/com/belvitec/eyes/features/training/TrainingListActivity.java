/*
 * Shows the list of eye training exercises over a background picture. onCreate inflates the
 * layout, binds its views, loads the background with Glide and hands a fixed list of four items to
 * a TrainingAdapter. The back button closes the screen.
 */
package com.belvitec.eyes.features.training;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.BackgroundHelper;
import com.belvitec.eyes.model.TrainingItem;
import com.belvitec.library.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainingListActivity extends BaseActivity {

    @BindView(R.id.rv_training_list)
    RecyclerView rvTrainingList;
    @BindView(R.id.iv_training_list_bg)
    ImageView ivTrainingListBg;

    private TrainingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);
        ButterKnife.bind(this);

        // A path starting with "file" is parsed into a Uri, and any other value goes to Glide as a
        // plain string. The image is center-cropped and faded in.
        String bgUrl = BackgroundHelper.getBackgroundPath();
        Glide.with(this)
                .load(bgUrl.startsWith("file") ? Uri.parse(bgUrl) : bgUrl)
                .crossFade()
                .centerCrop()
                .into(ivTrainingListBg);

        adapter = new TrainingAdapter(this, createTrainingItems());
        rvTrainingList.setAdapter(adapter);
    }

    /**
     * Builds one item per entry from four parallel arrays, so index i of types, names, tips and
     * images must describe the same exercise. For example, index 1 pairs type 2 with the rotate
     * name, the rotate tip and the ic_taketurn image.
     */
    private List<TrainingItem> createTrainingItems() {
        List<TrainingItem> items = new ArrayList<>();
        final int[] types = {1, 2, 3, 4};
        final String[] names = {
                getString(R.string.training_blink),
                getString(R.string.training_rotate),
                getString(R.string.training_glance),
                getString(R.string.training_follow)
        };
        final String[] tips = {
                getString(R.string.blink_tip),
                getString(R.string.rotate_tip),
                getString(R.string.glance_tip),
                getString(R.string.follow_tip)
        };
        final int[] imgSrcs = {
                R.mipmap.ic_blink,
                R.mipmap.ic_taketurn,
                R.mipmap.ic_at,
                R.mipmap.ic_lookfor
        };
        // The loop runs over types.length, so the other three arrays must be at least as long.
        // Adding an exercise means adding an entry to all four.
        for (int i = 0, size = types.length; i < size; i++) {
            items.add(new TrainingItem(
                    types[i],
                    names[i],
                    tips[i],
                    imgSrcs[i]
            ));
        }
        return items;
    }


    /**
     * Opens this screen from any given context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TrainingListActivity.class));
    }

    @OnClick(R.id.iv_training_back)
    public void onViewClicked() {
        finish();
    }
}
