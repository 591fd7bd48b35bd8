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
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;

/**
 * Methods to inflate or bind the view.
 */
public final class ChildviewCardShowFragmentRootBinding implements ViewBinding {
  /**
   * Every public view field below is non-null once an instance exists, because bind throws before
   * the constructor runs if any view is absent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardShowView cardShowView;

  @NonNull
  public final ConstraintLayout clCardShow;

  @NonNull
  public final TextView tvCardShowLittlePhaseTtsContent;

  @NonNull
  public final TextView tvCardShowRecognitionBox;

  private ChildviewCardShowFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardShowView cardShowView, @NonNull ConstraintLayout clCardShow,
      @NonNull TextView tvCardShowLittlePhaseTtsContent,
      @NonNull TextView tvCardShowRecognitionBox) {
    this.rootView = rootView;
    this.cardShowView = cardShowView;
    this.clCardShow = clCardShow;
    this.tvCardShowLittlePhaseTtsContent = tvCardShowLittlePhaseTtsContent;
    this.tvCardShowRecognitionBox = tvCardShowRecognitionBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildviewCardShowFragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ChildviewCardShowFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater always gets false for attaching, so the parent only supplies layout params; any
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.childview_card_show_fragment_root, parent, false);
    if (attachToRoot) {
      // parent must be non-null whenever attachToRoot is true, or this throws
      // NullPointerException.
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
  public static ChildviewCardShowFragmentRootBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the error below; id always holds the id last tried, so the
    // message names the first missing view in lookup order.
    missingId: {
      id = R.id.cardShowView;
      CardShowView cardShowView = ViewBindings.findChildViewById(rootView, id);
      if (cardShowView == null) {
        break missingId;
      }

      // clCardShow is found as a child, so it is a separate view from rootView.
      id = R.id.clCardShow;
      ConstraintLayout clCardShow = ViewBindings.findChildViewById(rootView, id);
      if (clCardShow == null) {
        break missingId;
      }

      id = R.id.tv_cardShowLittlePhaseTtsContent;
      TextView tvCardShowLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCardShowLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_cardShowRecognitionBox;
      TextView tvCardShowRecognitionBox = ViewBindings.findChildViewById(rootView, id);
      if (tvCardShowRecognitionBox == null) {
        break missingId;
      }

      // The root cast runs only after all four children are found, so a missing child is reported
      // before a root that is not a ConstraintLayout.
      return new ChildviewCardShowFragmentRootBinding((ConstraintLayout) rootView, cardShowView,
          clCardShow, tvCardShowLittlePhaseTtsContent, tvCardShowRecognitionBox);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
