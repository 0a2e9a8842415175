/*
 * Stand-in for the item click interface of com.scausum.adapterdelegate (AdapterDelegate library,
 * not served here): a(view, position).
 */
package com.scausum.adapterdelegate;

import android.view.View;

public interface c {
    void a(View view, int position);
}
