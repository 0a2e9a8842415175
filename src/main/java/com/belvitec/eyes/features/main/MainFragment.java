/*
 * Shows one protection mode as a page: a Lottie animation, a localized title and a color
 * temperature, all picked from arrays by the mode index given to newInstance. The animation plays
 * when the page becomes visible to the user or when a sticky AnimPlayEvent arrives, and the
 * visible page reports itself to Firebase Analytics under an English mode name. Tapping the color
 * temperature area opens ExplanationDialog. EventBus registration lasts from onCreate to
 * onDestroy, while the bound views exist only from onCreateView to onDestroyView, so the event and
 * visibility handlers check the view for null.
 */
package com.belvitec.eyes.features.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.holder.AnimPlayEvent;
import com.belvitec.library.util.ClickFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.lottie_mode_image)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_mode_name)
    TextView tvModeName;
    @BindView(R.id.tv_main_mode_color_temperature)
    TextView tvModeColorTemperature;
    /**
     * Index into animationFiles, modeNames, modeTitles and colorTemperatures; it must be 0 to 5 to
     * fit the six-entry literal arrays, and the resource arrays need at least that many entries.
     */
    private int mode;
    private String[] modeTitles;
    private int[] colorTemperatures;
    private final String[] animationFiles =
            new String[]{"yejian.json", "shuimian.json", "yuedu.json", "yule.json",
                    "youxi.json", "huwai.json"};
    private FirebaseAnalytics analytics;
    /**
     * Used only as the analytics screen class, so reports stay the same whatever the localized
     * modeTitles say.
     */
    private static String modeNames[] =
            new String[]{
                    "Night Mode", "Aid-sleeping Mode", "Reading Mode", "Entertainment Mode",
                    "Game Mode", "Outdoor Mode"
            };


    /**
     * The mode goes into the arguments so it survives recreation of the fragment by the system.
     */
    public static MainFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("arg_mode", mode);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An already present dialog is found by its tag and reused. It is shown only when not yet
     * added and the activity is not finishing, so repeated taps don't stack copies.
     */
    private void showExplanationDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(ExplanationDialog.class.getSimpleName());
            ExplanationDialog explanationDialog;
            if (fragment == null) {
                explanationDialog = new ExplanationDialog();
            } else {
                explanationDialog = (ExplanationDialog) fragment;
            }
            if (!getActivity().isFinishing() && !explanationDialog.isAdded()) {
                explanationDialog.show(activity.getSupportFragmentManager(),
                        ExplanationDialog.class.getSimpleName());
            }
        }
    }

    private void updateModeViews() {
        // setAnimation is posted to the view's queue and so runs later on the UI thread, while the
        // two text views are filled at once.
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.setAnimation(animationFiles[mode]);
            }
        });

        tvModeColorTemperature.setText(getString(R.string.color_temperature,
                colorTemperatures[mode]));
        tvModeName.setText(modeTitles[mode]);
    }

    /**
     * Sticky delivery can happen as soon as register runs in onCreate, before onCreateView has
     * bound the view, and an event can also arrive after onDestroyView unbinds it; the null check
     * skips both cases.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAnimPlayEvent(AnimPlayEvent event) {
        if (lottieAnimationView != null && getActivity() != null && !getActivity().isFinishing() &&
                isAdded()) {
            lottieAnimationView.playAnimation();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance; a missing key falls back to mode 0.
        mode = arguments.getInt("arg_mode", 0);
        Resources resources = getResources();
        modeTitles = resources.getStringArray(R.array.protection_modes);
        colorTemperatures = resources.getIntArray(R.array.color_temperatures);
        analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        // The visibility hint can be set to true before onCreate, when analytics is still null and
        // setUserVisibleHint skips the report, so the report is made here for that case.
        if (getUserVisibleHint()) {
            analytics.setCurrentScreen(getActivity(), "Main",
                    modeNames[mode]);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        unbinder = ButterKnife.bind(this, view);
        updateModeViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, which is why the event and visibility handlers
        // test lottieAnimationView for null.
        unbinder.unbind();
    }

    @OnClick({R.id.vg_main_mode_color_temperature_container})
    public void onViewClicked(View view) {
        if (ClickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.vg_main_mode_color_temperature_container:
                showExplanationDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible does nothing; the view and analytics may both be null if the hint
        // arrives before onCreate or onCreateView.
        if (isVisibleToUser) {
            if (lottieAnimationView != null) {
                lottieAnimationView.playAnimation();
            }
            if (analytics != null) {
                analytics.setCurrentScreen(getActivity(), "Main",
                        modeNames[mode]);
            }
        }
    }
}
