/*
 * Shows one explanation page whose layout and optional background color come from the arguments
 * bundle. newInstance stores both values, onCreate reads them back into fields, and onCreateView
 * inflates the layout. When no layout was given, it falls back to the base Fragment view.
 */
package com.belvitec.eyes.features.explanation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExplanationFragment extends Fragment {

    /**
     * The value -1 means no layout, and onCreateView then returns the base Fragment view.
     */
    private int layoutRes = -1;
    private int backgroundColor = -1;

    public static ExplanationFragment newInstance(int layoutRestId, int bgColor) {
        ExplanationFragment fragment = new ExplanationFragment();
        Bundle args = new Bundle();
        args.putInt("arg_layout", layoutRestId);
        args.putInt("arg_bg_color", bgColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is absent, Bundle.getInt yields 0, not -1, so inflation is still
            // attempted.
            layoutRes = args.getInt("arg_layout");
            backgroundColor = args.getInt("arg_bg_color", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layoutRes == -1) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            View contentView = inflater.inflate(layoutRes, container, false);
            // Only positive values count as a color, so the -1 passed by ExplanationActivity keeps
            // the layout's own background.
            if (backgroundColor > 0) {
                // The value is resolved as a color resource id, not used as a raw ARGB color.
                contentView.setBackgroundColor(getResources().getColor(backgroundColor));
            }
            return contentView;
        }
    }
}
