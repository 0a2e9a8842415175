/*
 * Stand-in for the delegate base class of com.scausum.adapterdelegate (AdapterDelegate library,
 * not served here): a(item) says whether it serves an item, a(inflater, parent) creates its
 * holder and a(holder, item, payloads) binds it.
 */
package com.scausum.adapterdelegate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class a<T> {
    final LayoutInflater inflater;

    public a(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    protected abstract RecyclerView.ViewHolder a(LayoutInflater inflater, ViewGroup parent);

    protected abstract void a(RecyclerView.ViewHolder holder, T item, List<Object> payloads);

    public abstract boolean a(T item);
}
