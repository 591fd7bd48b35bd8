/*
 * Binds the layout_already_read layout, a Button and a TextView, whose views are inflated straight
 * into a caller-supplied parent instead of under a root of their own. Because of that, the single
 * inflate overload requires a parent and binds against that parent. getRoot therefore returns the
 * caller's container rather than a view this layout created.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

public final class LayoutAlreadyReadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnRead;

  @NonNull
  public final TextView tvReadNote;

  private LayoutAlreadyReadBinding(@NonNull View rootView, @NonNull Button btnRead,
      @NonNull TextView tvReadNote) {
    this.rootView = rootView;
    this.btnRead = btnRead;
    this.tvReadNote = tvReadNote;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlreadyReadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind can find
    // them by searching parent.
    inflater.inflate(R.layout.layout_already_read, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutAlreadyReadBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order. If btn_read is present but tv_read_note is not, id has already
      // moved to R.id.tv_read_note and the exception names that view.
      id = R.id.btn_read;
      Button btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.tv_read_note;
      TextView tvReadNote = ViewBindings.findChildViewById(rootView, id);
      if (tvReadNote == null) {
        break missingId;
      }

      return new LayoutAlreadyReadBinding(rootView, btnRead, tvReadNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
