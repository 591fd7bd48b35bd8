package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
public final class ChildviewStateFragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clRoot is the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * The three fields from here on are children found by id, and each is non-null after bind
   * succeeds.
   */
  @NonNull
  public final ScrollView svStateLittlePhaseTtsContent;

  @NonNull
  public final TextView tvStateLittlePhaseTitle;

  @NonNull
  public final TextView tvStateLittlePhaseTtsContent;

  private ChildviewStateFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ScrollView svStateLittlePhaseTtsContent,
      @NonNull TextView tvStateLittlePhaseTitle, @NonNull TextView tvStateLittlePhaseTtsContent) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.svStateLittlePhaseTtsContent = svStateLittlePhaseTtsContent;
    this.tvStateLittlePhaseTitle = tvStateLittlePhaseTitle;
    this.tvStateLittlePhaseTtsContent = tvStateLittlePhaseTtsContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildviewStateFragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ChildviewStateFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater always gets false for attaching; the parent only supplies layout params, and
    // attaching is done by addView.
    View root = inflater.inflate(R.layout.childview_state_fragment_root, parent, false);
    if (attachToRoot) {
      // parent must be non-null when attachToRoot is true, or this throws NullPointerException.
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
  public static ChildviewStateFragmentRootBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as scroll view, title, then TTS content. The first missing one breaks out, and
    // id names it in the exception.
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child is looked up.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.sv_stateLittlePhaseTtsContent;
      ScrollView svStateLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (svStateLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_stateLittlePhaseTitle;
      TextView tvStateLittlePhaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStateLittlePhaseTitle == null) {
        break missingId;
      }

      id = R.id.tv_stateLittlePhaseTtsContent;
      TextView tvStateLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvStateLittlePhaseTtsContent == null) {
        break missingId;
      }

      return new ChildviewStateFragmentRootBinding((ConstraintLayout) rootView, clRoot,
          svStateLittlePhaseTtsContent, tvStateLittlePhaseTitle, tvStateLittlePhaseTtsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
