/*
 * Shows a pager of four explanation pages with a dot indicator and a close button. onCreate
 * inflates the layout and lets ButterKnife fill the pager and indicator fields. It then attaches a
 * fragment adapter that builds one ExplanationFragment per layout id, and hands the pager to the
 * indicator so the dots follow swipes. A tap on the close image ends the activity.
 */
package com.belvitec.eyes.features.explanation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nightmode.bluelightfilter.R;
import com.rd.PageIndicatorView;

/**
 * A simple {@link Activity} subclass.
 */
public class ExplanationActivity extends AppCompatActivity {

    @BindView(R.id.explanation_view_pager)
    ViewPager vpExplanationPager;
    @BindView(R.id.explanation_pager_indicator)
    PageIndicatorView explanationPagerIndicator;
    /**
     * The array order is the page order, and its length sets the page count.
     */
    private final static int[] layouts = {R.layout.fragment_explanation_1, R.layout.fragment_explanation_2,
            R.layout.fragment_explanation_3, R.layout.fragment_explanation_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_explanation);
        // This must run after setContentView so the views exist, because the adapter and indicator
        // setup below use these fields.
        ButterKnife.bind(this);

        ExplanationPagerAdapter adapter = new ExplanationPagerAdapter(getSupportFragmentManager());
        vpExplanationPager.setAdapter(adapter);
        vpExplanationPager.setCurrentItem(0);
        // The indicator is attached after the adapter is set so it can read the page count.
        explanationPagerIndicator.setViewPager(vpExplanationPager);
    }

    private class ExplanationPagerAdapter extends FragmentStatePagerAdapter {

        public ExplanationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Passing -1 means no background color, because the fragment only applies values
            // greater than zero.
            return ExplanationFragment.newInstance(layouts[position], -1);
        }
    }

    @OnClick(R.id.iv_explanation_close)
    public void onViewClicked() {
        finish();
    }
}
