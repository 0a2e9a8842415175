/*
 * Stand-in for com.scausum.adapterdelegate.OnDelegateClickListener (AdapterDelegate library, not
 * served here): onClick(view, position).
 */
package com.scausum.adapterdelegate;

import android.view.View;

public interface OnDelegateClickListener {
    void onClick(View view, int position);
}
