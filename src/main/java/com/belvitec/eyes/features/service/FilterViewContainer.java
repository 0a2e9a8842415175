/*
 * Frame layout that inflates view_filter_container into itself from all three constructors and
 * hands out the FilterView inside. getFilterView looks the view up by id on every call. It returns
 * null if the layout lacks view_filter, and throws ClassCastException if that view is not a
 * FilterView.
 */
package com.belvitec.eyes.features.service;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nightmode.bluelightfilter.R;

public class FilterViewContainer extends FrameLayout
{

    public FilterViewContainer(Context context)
    {
        super(context);
        initView(context);
    }

    public FilterViewContainer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public FilterViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.view_filter_container, this);
    }

    public FilterView getFilterView()
    {
        return (FilterView) findViewById(R.id.view_filter);
    }
}
