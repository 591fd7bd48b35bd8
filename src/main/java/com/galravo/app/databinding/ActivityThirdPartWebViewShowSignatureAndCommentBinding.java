/*
 * Binds the activity_third_part_web_view_show_signature_and_comment layout, whose views are
 * inflated straight into a caller-supplied parent, and exposes a close image and a
 * CustomWebViewLayout. inflate adds the layout's views to parent and then calls bind on parent
 * itself, so parent becomes the binding's root; bind throws if either child id is absent.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_base.view.CustomWebViewLayout;

public final class ActivityThirdPartWebViewShowSignatureAndCommentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final CustomWebViewLayout webViewLayout;

  private ActivityThirdPartWebViewShowSignatureAndCommentBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivClose, @NonNull CustomWebViewLayout webViewLayout) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThirdPartWebViewShowSignatureAndCommentBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time. A null parent is therefore rejected
    // here, before inflation starts, with an exception naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate overload attaches the inflated views to parent. That is
    // why parent, not the inflate result, is passed to bind.
    inflater.inflate(R.layout.activity_third_part_web_view_show_signature_and_comment, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityThirdPartWebViewShowSignatureAndCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.webViewLayout;
      CustomWebViewLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }

      // rootView is stored as a plain View with no cast, so any container type can serve as the
      // root.
      return new ActivityThirdPartWebViewShowSignatureAndCommentBinding(rootView, ivClose,
          webViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
