/*
 * Inflates the childview_ask_fragment_root layout and holds its ConstraintLayout root plus seven
 * descendant views: a button, a LinearLayout, a ScrollView, three TextViews and a plain View. Both
 * inflate overloads end in bind. bind looks the views up by id in a fixed order and creates the
 * binding only when all of them are present; otherwise it throws with the first missing id's
 * resource name.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

public final class ChildviewAskFragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAskReplay;

  @NonNull
  public final LinearLayout llAskRoot;

  @NonNull
  public final ScrollView svAskLittlePhaseTtsContent;

  @NonNull
  public final TextView tvAskLittlePhaseHint;

  @NonNull
  public final TextView tvAskLittlePhaseTitle;

  @NonNull
  public final TextView tvAskLittlePhaseTtsContent;

  @NonNull
  public final View vBackground;

  private ChildviewAskFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAskReplay, @NonNull LinearLayout llAskRoot,
      @NonNull ScrollView svAskLittlePhaseTtsContent, @NonNull TextView tvAskLittlePhaseHint,
      @NonNull TextView tvAskLittlePhaseTitle, @NonNull TextView tvAskLittlePhaseTtsContent,
      @NonNull View vBackground) {
    this.rootView = rootView;
    this.btnAskReplay = btnAskReplay;
    this.llAskRoot = llAskRoot;
    this.svAskLittlePhaseTtsContent = svAskLittlePhaseTtsContent;
    this.tvAskLittlePhaseHint = tvAskLittlePhaseHint;
    this.tvAskLittlePhaseTitle = tvAskLittlePhaseTitle;
    this.tvAskLittlePhaseTtsContent = tvAskLittlePhaseTtsContent;
    this.vBackground = vBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildviewAskFragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root comes back detached, with no layout params
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildviewAskFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, and attaching happens below with addView. A true
    // attachToParent therefore needs a non-null parent, and bind still receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.childview_ask_fragment_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildviewAskFragmentRootBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each id is assigned just before its lookup, and any null result breaks out to the code after
    // this block, where id still names the missing view. For example, if ll_ask_root is absent,
    // btn_ask_replay succeeds, id becomes R.id.ll_ask_root, and the message reports that name.
    missingId: {
      id = R.id.btn_ask_replay;
      Button btnAskReplay = ViewBindings.findChildViewById(rootView, id);
      if (btnAskReplay == null) {
        break missingId;
      }

      id = R.id.ll_ask_root;
      LinearLayout llAskRoot = ViewBindings.findChildViewById(rootView, id);
      if (llAskRoot == null) {
        break missingId;
      }

      id = R.id.sv_askLittlePhaseTtsContent;
      // Assigned as ScrollView. A view of another class with this id throws ClassCastException
      // here rather than taking the missing-id path.
      ScrollView svAskLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (svAskLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseHint;
      TextView tvAskLittlePhaseHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseHint == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseTitle;
      TextView tvAskLittlePhaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseTitle == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseTtsContent;
      TextView tvAskLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout happens only after all seven lookups succeed. A
      // root of another type then fails with ClassCastException.
      return new ChildviewAskFragmentRootBinding((ConstraintLayout) rootView, btnAskReplay,
          llAskRoot, svAskLittlePhaseTtsContent, tvAskLittlePhaseHint, tvAskLittlePhaseTitle,
          tvAskLittlePhaseTtsContent, vBackground);
    }
    // getResourceName gives the id's full package:id/entry name for the message. The exception
    // that follows leaves bind, and the inflate that called it, without a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
