package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalRecyclerView;

/**
 * Binding for R.layout.layout_pdf_local: the page list and the page counter. The read note and
 * button of the included layout are found by id from the root.
 */
public final class LayoutPdfLocalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentPage;

  @NonNull
  public final PdfLocalRecyclerView recyclerView;

  private LayoutPdfLocalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentPage, @NonNull PdfLocalRecyclerView recyclerView) {
    this.rootView = rootView;
    this.currentPage = currentPage;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pdf_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfLocalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currentPage;
      TextView currentPage = ViewBindings.findChildViewById(rootView, id);
      if (currentPage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      PdfLocalRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutPdfLocalBinding((ConstraintLayout) rootView, currentPage, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
