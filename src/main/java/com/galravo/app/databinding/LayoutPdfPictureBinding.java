/*
 * Binds the layout_pdf_picture layout: a ConstraintLayout root, exposed again as the pdfParent
 * field, holding a page TextView, a RecyclerView and a reload LinearLayout. Both inflate overloads
 * create the root detached from any parent, add it only on request and pass it to bind. bind looks
 * up the three children in turn and builds the holder only when all are present.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

public final class LayoutPdfPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentPage;

  @NonNull
  public final ConstraintLayout pdfParent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout reloadLayout;

  private LayoutPdfPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentPage, @NonNull ConstraintLayout pdfParent,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout reloadLayout) {
    this.rootView = rootView;
    this.currentPage = currentPage;
    this.pdfParent = pdfParent;
    this.recyclerView = recyclerView;
    this.reloadLayout = reloadLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no layout params from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pdf_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfPictureBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.currentPage;
      TextView currentPage = ViewBindings.findChildViewById(rootView, id);
      if (currentPage == null) {
        break missingId;
      }

      // pdfParent is the root itself, cast rather than searched for, because findChildViewById
      // looks only below rootView. A root that is not a ConstraintLayout fails here with
      // ClassCastException.
      ConstraintLayout pdfParent = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.reloadLayout;
      LinearLayout reloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (reloadLayout == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so getRoot and pdfParent return the
      // same object.
      return new LayoutPdfPictureBinding((ConstraintLayout) rootView, currentPage, pdfParent,
          recyclerView, reloadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
