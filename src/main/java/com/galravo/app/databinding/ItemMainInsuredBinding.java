/*
 * Gives typed access to the item_main_insured layout: a ConstraintLayout root with an arrow image,
 * a line view, and title and subtitle texts. Both inflate overloads inflate the layout, attach it
 * on request and call bind. Bind casts the root and then finds the four children in a fixed order.
 * It builds the binding through the private constructor only when all are present, otherwise it
 * throws with the name of the first child missing.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

public final class ItemMainInsuredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This refers to the same object as rootView; bind fills it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView componentArrow;

  /**
   * Typed as plain View, so whatever widget carries this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View componentLine;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemMainInsuredBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView componentArrow,
      @NonNull View componentLine, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.componentArrow = componentArrow;
    this.componentLine = componentLine;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainInsuredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainInsuredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attach stays false, and addView below attaches
    // the root when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_main_insured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainInsuredBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // These ids use camelCase resource names, unlike the snake_case ids in the other bindings.
      // The id variable is reassigned before each lookup, so if componentLine is missing,
      // componentArrow has been found, tvSubTitle and tvTitle are never searched, and the message
      // names componentLine.
      id = R.id.componentArrow;
      ImageView componentArrow = ViewBindings.findChildViewById(rootView, id);
      if (componentArrow == null) {
        break missingId;
      }

      id = R.id.componentLine;
      View componentLine = ViewBindings.findChildViewById(rootView, id);
      if (componentLine == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast twice: once earlier for clRoot and once here. Both casts refer to the
      // same object, and either throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMainInsuredBinding((ConstraintLayout) rootView, clRoot, componentArrow,
          componentLine, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
