// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, served only by JitPack): the
// zoomable image view. The app only shows images in it through Glide, so this is the plain
// AppCompatImageView it extends, with its constructors.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
