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

/**
 * Methods to inflate or bind the view.
 */
public final class ChildviewCommonFragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clRoot is the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TextView tvCommonLittlePhaseTtsContent;

  private ChildviewCommonFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull TextView tvCommonLittlePhaseTtsContent) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.tvCommonLittlePhaseTtsContent = tvCommonLittlePhaseTtsContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildviewCommonFragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns the binding object.
   *
   * @param inflater    LayoutInflater used to inflate the XML.
   * @param parent      Optional parent view for the inflated layout. Default is null.
   * @param attachToRoot True to attach the inflated view to the parent, false otherwise.
   * @return Binding object for the inflated view.
   */
  @NonNull
  public static ChildviewCommonFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater always gets false for attaching; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.childview_common_fragment_root, parent, false);
    if (attachToRoot) {
      // Throws NullPointerException if attachToRoot is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the view references to the binding object.
   *
   * @param rootView The inflated view.
   * @return Binding object containing references to the views.
   */
  @NonNull
  public static ChildviewCommonFragmentRootBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id last tried, so the exception names the view that was absent.
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before the
      // child lookup.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.tv_commonLittlePhaseTtsContent;
      TextView tvCommonLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonLittlePhaseTtsContent == null) {
        break missingId;
      }

      return new ChildviewCommonFragmentRootBinding((ConstraintLayout) rootView, clRoot,
          tvCommonLittlePhaseTtsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
