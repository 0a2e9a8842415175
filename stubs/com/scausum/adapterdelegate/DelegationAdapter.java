/*
 * Stand-in for com.scausum.adapterdelegate.DelegationAdapter (AdapterDelegate library, not served
 * here): a RecyclerView.Adapter over the list in field a; each item's view type is the first
 * delegate that serves it, which creates and binds its holder.
 */
package com.scausum.adapterdelegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> a = new ArrayList<>();
    private final List<a<T>> delegates = new ArrayList<>();

    public void a(a<T> delegate) {
        delegates.add(delegate);
    }

    public List<T> a() {
        return a;
    }

    @Override
    public int getItemViewType(int position) {
        T item = a.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).a(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate serves " + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        a<T> delegate = delegates.get(viewType);
        return delegate.a(delegate.inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegates.get(holder.getItemViewType()).a(holder, a.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return a.size();
    }
}
