package com.belvitec.eyes.features.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.nightmode.bluelightfilter.R;

public class GalleryDialog_ViewBinding implements Unbinder {
  private GalleryDialog target;

  private View saveView;

  private View cancelView;

  @UiThread
  public GalleryDialog_ViewBinding(final GalleryDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = b.a(source, R.id.gallery_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = b.a(source, R.id.tv_gallery_save, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = b.a(source, R.id.tv_gallery_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void a() {
    GalleryDialog target = this.target;
    // A second unbind throws; target is nulled first so the repeat is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listeners stops the views from holding a reference to the dialog.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
