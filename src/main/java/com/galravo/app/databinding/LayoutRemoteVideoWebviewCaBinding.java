/*
 * Binds the layout_remote_video_webview_ca layout, which consists of a single SignSyncWebView
 * serving as both the root and the wvRemoteCa field. inflate creates it detached, optionally adds
 * it to a parent, and bind wraps it without any child lookup.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galravo.app.R;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;

public final class LayoutRemoteVideoWebviewCaBinding implements ViewBinding {
  @NonNull
  private final SignSyncWebView rootView;

  @NonNull
  public final SignSyncWebView wvRemoteCa;

  private LayoutRemoteVideoWebviewCaBinding(@NonNull SignSyncWebView rootView,
      @NonNull SignSyncWebView wvRemoteCa) {
    this.rootView = rootView;
    this.wvRemoteCa = wvRemoteCa;
  }

  @Override
  @NonNull
  public SignSyncWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRemoteVideoWebviewCaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRemoteVideoWebviewCaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_remote_video_webview_ca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRemoteVideoWebviewCaBinding bind(@NonNull View rootView) {
    // No child lookup is needed, so the only checks are this null test and the cast below. The
    // cast throws ClassCastException for a view that is not a SignSyncWebView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SignSyncWebView wvRemoteCa = (SignSyncWebView) rootView;

    return new LayoutRemoteVideoWebviewCaBinding((SignSyncWebView) rootView, wvRemoteCa);
  }
}
