/*
 * Shows a dialog holding a swipeable four-page explanation with a page indicator and a close
 * button. onCreateView removes the title, sets the rounded background, attaches a pager whose
 * pages come from a child adapter, and records the IS_FIRST_ENTER preference as false. onResume
 * then sets the window animation style and sizes the window against the display, because the
 * dialog window and its attributes are ready by then.
 */
package com.belvitec.eyes.features.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nightmode.bluelightfilter.R;
import com.rd.PageIndicatorView;
import com.belvitec.eyes.features.explanation.ExplanationFragment;
import com.belvitec.library.util.PrefsUtils;

public class ExplanationDialog extends DialogFragment {

    /**
     * One entry per page; the pager's page count is this array's length.
     */
    private static final int[] layoutIds = {R.layout.fragment_explanation_1,
            R.layout.fragment_explanation_2, R.layout.fragment_explanation_3,
            R.layout.fragment_explanation_4};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // requestFeature has to run before the dialog's content is set, which is why it
            // happens here and not in onResume.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white_round_5dp);
        }
        // Inflated without a parent, so the root's own layout size is not applied; the window size
        // set in onResume governs instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_explanation, null);

        view.setBackgroundResource(R.drawable.bg_dialog_white_round_5dp);

        view.findViewById(R.id.iv_explanation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewPager viewPager = view.findViewById(R.id.explanation_view_pager);
        PageIndicatorView indicatorView = 
            view.findViewById(R.id.explanation_pager_indicator);

        // The child fragment manager makes the page fragments belong to this dialog, so they are
        // removed with it.
        ExplanationPagerAdapter adapter = new ExplanationPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicatorView.setViewPager(viewPager);

        // Written every time the view is created, including after recreation, not only on the
        // first showing.
        PrefsUtils.putBoolean("IS_FIRST_ENTER", false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.ExplanationDialogTheme;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For a 1080 by 1920 pixel display this gives 972 by 1536 pixels.
            params.width = (int) (metrics.widthPixels * 0.9f);
            params.height = (int) (metrics.heightPixels * 0.8f);

            window.setAttributes(params);
        }
    }

    private class ExplanationPagerAdapter extends FragmentStatePagerAdapter {


        public ExplanationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only for positions 0 to 3 per getCount; the state adapter may drop off-screen
            // pages and call this again to rebuild them.
            return ExplanationFragment.newInstance(layoutIds[i], -1);
        }
    }
}
