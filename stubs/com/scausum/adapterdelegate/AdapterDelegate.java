/*
 * Stand-in for com.scausum.adapterdelegate.AdapterDelegate (AdapterDelegate library, not served
 * here): isForViewType(item) says whether it serves an item, onCreateViewHolder(inflater, parent)
 * creates its holder and onBindViewHolder(holder, item, payloads) binds it.
 */
package com.scausum.adapterdelegate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterDelegate<T> {
    final LayoutInflater inflater;

    public AdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, List<Object> payloads);

    public abstract boolean isForViewType(T item);
}
