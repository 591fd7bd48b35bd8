/*
 * Static helpers that start Glide image loads into ImageViews, custom targets or the download
 * cache, plus factories for the RequestOptions those loads apply. Many URL helpers that take a
 * Context funnel through loadImageUrl into loadImgForListener. That method drops the request when
 * the Context is null, or is an Activity that is finishing or destroyed. Otherwise it decodes the
 * image as a Bitmap and forwards success or failure to an optional LoadImgListener. Most option
 * factories turn off memory and disk caching, set a 10000 ms timeout and no animation, and may add
 * a rounding or circle transformation on top. Some helpers bind the load to the application
 * instance instead of the caller's Context, so those loads are not cancelled with any Activity.
 */
package com.galravo.module_base.util.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galravo.app.R;
import com.galravo.module_launcher.app.MainApplication;

import java.io.File;

public class GlideUtils {

    /**
     * 可自己配置缓存策略
     */
    public static RequestOptions cacheOptions(int placeholderRes) {
        // Placeholder, error and fallback all show the same resource. The memory cache stays on,
        // and DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk.
        RequestOptions options = new RequestOptions();
        return options.placeholderOf(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * One color resource is used while loading, on error and for a null URL.
     */
    public static RequestOptions cardOptions() {
        return getOptions(R.color.color_99999, R.color.color_99999);
    }


    /**
     * Base options for most helpers. errorResId covers both a failed load and a null model
     * (fallback). Because memory and disk caching are both skipped, every call fetches the image
     * again.
     */
    public static RequestOptions getOptions(int placeholderResId, int errorResId) {
        RequestOptions options = new RequestOptions();
        return options.placeholder(placeholderResId)
                .error(errorResId)
                .fallback(errorResId)
                .timeout(10000)//设置连接时长
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
    }

    /**
     * Base options plus a GlideRadiusTransformation built with 4; used by both
     * loadImageRoundNoBorder overloads.
     */
    public static RequestOptions getRoundNoBorderOptions(int placeholderResId, int errorResId) {
        return getOptions(placeholderResId, errorResId).transform(new GlideRadiusTransformation(4));
    }

    /**
     * Base options plus a GlideRoundTransform of the given radius on CornerType.ALL; used by the
     * Context-taking loadImageRound overloads.
     */
    public static RequestOptions getRoundOptions(int radius, int placeholderResId, int errorResId) {
        return getOptions(placeholderResId, errorResId).transform(new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
    }

    /**
     * Every callback has an empty default, so callers override only the one matching their loader:
     * Bitmap for loadForBitmap and loadImgForListener, Drawable for loadForDrawable, File for
     * loadForFile. onLoadFailed is only invoked by loadForBitmap(Context, ...) and
     * loadImgForListener.
     */
    public interface LoadImgListener {
        default void onResourceReady(Bitmap bitmap) {
        }

        default void onResourceReady(Drawable drawable) {
        }

        default void onResourceReady(File resourceFile) {
        }

        default void onLoadFailed() {
        }
    }


    public static void loadForBitmap(Context context, String url, ImageView imageView, final LoadImgListener resultListener) {
        if (context == null) {
            return;
        }
        // Glide.with throws for a destroyed Activity, so the load is skipped instead of being
        // started for a screen that is going away.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Unlike getOptions(), the memory cache is left at its default here; only disk caching is
        // off.
        RequestOptions options = new RequestOptions();
        options.timeout(10 * 1000)//设置连接时长
                .diskCacheStrategy(DiskCacheStrategy.NONE)//关闭磁盘缓存
                .dontAnimate();//去掉显示动画
        Glide.with(context).asBitmap().load(url).apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (resultListener != null) {
                    resultListener.onLoadFailed();
                }
                // Returning false keeps Glide's normal handling, so the request still updates
                // imageView after the listener has been told.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (resultListener != null) {
                    resultListener.onResourceReady(resource);
                }
                return false;
            }
        }).into(imageView);
    }


    public static void loadForDrawable(Context context, String url, LoadImgListener resultListener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        RequestOptions options = new RequestOptions();
        options.timeout(10 * 1000)//设置连接时长
                .diskCacheStrategy(DiskCacheStrategy.NONE)//关闭磁盘缓存
                .dontAnimate();//去掉显示动画
        // A CustomTarget built without a size asks for the original image size. The Drawable only
        // reaches the listener: nothing is displayed, and failures are not reported.
        Glide.with(context).load(url).apply(options).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resultListener != null) {
                    resultListener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadForFile(Context context, String url, LoadImgListener resultListener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // downloadOnly fetches the source into Glide's disk cache and yields its File; preload()
        // starts the request with no view attached.
        Glide.with(context).downloadOnly().load(url).addListener(new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                if (resultListener != null) {
                    resultListener.onResourceReady(resource);
                }
                //返回true,glide不会将图片加载进target
                return true;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // Failures are not passed to resultListener here, so callers get no callback when
                // the download fails.
                return false;
            }
        }).preload();
    }

    public static void loadBitmap(Bitmap bitmap, ImageView imageView) {
        // Binding to the application instance means this load is not paused or cancelled with any
        // Activity or Fragment lifecycle.
        Glide.with(MainApplication.getInstance()).load(bitmap).into(imageView);
    }


    /**
     * Same as getOptions(int, int) but with no placeholder, error or fallback drawable.
     */
    public static RequestOptions getOptions() {
        RequestOptions options = new RequestOptions();
        return options.timeout(10 * 1000)//设置连接时长
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//关闭磁盘缓存
                .dontAnimate();//去掉显示动画
    }

    /**
     * Loads a circle-cropped avatar with ic_default_header for loading, error and null URL. It
     * goes through the five-argument overload with no listener, which ends in loadImgForListener.
     */
    public static void loadHeaderUrl(Context context, String imgUrl,
                                     ImageView imageView) {
        //头像
        loadHeaderUrl(context, imgUrl, getOptions(R.drawable.ic_default_header, R.drawable.ic_default_header).transform(new GlideCircleTransform(2.0F, Color.parseColor("#F2F2F2"))), imageView, null);
    }

    /**
     * Has no Context guard: it always uses the application instance and the original image size,
     * and only success reaches the listener.
     */
    public static void loadForBitmap(String imgUrl, final LoadImgListener resultListener) {
        RequestOptions options = new RequestOptions();
        options.timeout(10 * 1000)//设置连接时长
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();//去掉显示动画
        Glide.with(MainApplication.getInstance()).asBitmap().load(imgUrl).apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resultListener != null) {
                    resultListener.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Both branches end in loadImgForListener. The else branch passes through loadImageUrl, which
     * supplies a null listener, so the outcome matches passing onLoadImgListener directly.
     */
    public static void loadHeaderUrl(Context context,
                                     String imgUrl,
                                     RequestOptions requestOptions,
                                     ImageView imageView,
                                     LoadImgListener onLoadImgListener) {
        if (onLoadImgListener != null) {
            loadImgForListener(context, imgUrl, imageView, requestOptions, onLoadImgListener);
        } else {
            loadImageUrl(context, imgUrl, imageView, requestOptions);
        }
    }

    public static void loadImage(String url, ImageView iv) {
        // Glide.with(View) ties the request to the Fragment or Activity hosting iv, so the request
        // stops with that screen.
        Glide.with(iv).load(url).apply(getOptions()).into(iv);
    }

    public static void loadCircleImage(Context context,
                                       String imgUrl,
                                       ImageView imageView,
                                       int placeholderResId, int strokeWidth) {
        // placeholderResId serves as placeholder, error and fallback; strokeWidth and the fixed
        // color #F2F2F2 go to GlideCircleTransform.
        loadImageUrl(context,
                imgUrl, imageView,
                getOptions(placeholderResId, placeholderResId).transform(new GlideCircleTransform(strokeWidth, Color.parseColor("#F2F2F2"))));
    }

    /**
     * requestCode is handed to Glide's load(Integer), which treats it as an Android resource id;
     * the overloads here pass drawable ids. No listener is attached.
     */
    public static void loadImageUrl(Context context, int requestCode, ImageView imageView, RequestOptions options) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        Glide.with(context).asBitmap().load(requestCode).apply(options).into(imageView);
    }

    public static void loadImageUrl(Context context, String imgUrl,
                                    ImageView imageView, int placeholderResId) {
        // Single-resource shorthand: placeholderResId is reused as the error and fallback image.
        loadImageUrl(context, imgUrl, imageView, getOptions(placeholderResId, placeholderResId));
    }

    public static void loadImageUrl(Context context, String imgUrl,
                                    ImageView imageView, int placeholderResId, int errorResId) {
        loadImageUrl(context, imgUrl, imageView, getOptions(placeholderResId, errorResId));
    }

    public static void loadImageUrl(Context context, String imgUrl,
                                    ImageView imageView, RequestOptions requestOptions) {
        // Passes a null listener, so only the request options decide what imageView shows.
        loadImgForListener(context, imgUrl, imageView, requestOptions, null);
    }

    /**
     * No placeholder or timeout, unlike the Context overloads, and the request uses the
     * application instance rather than the caller's screen.
     */
    public static void loadImageRound(String imgUrl, int radius, ImageView imageView) {
        //rrect
        RequestOptions roundOptions = new RequestOptions();
        roundOptions.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().transform(new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        Glide.with(MainApplication.getInstance()).load(imgUrl).apply(roundOptions).into(imageView);
    }


    /**
     * Same options as loadImageRound(String, int, ImageView), applied to an in-memory Bitmap.
     */
    public static void loadRoundBitmap(Bitmap bitmap, int radius, ImageView imageView) {
        //rrect
        RequestOptions roundOptions = new RequestOptions();
        roundOptions.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .transform(new GlideRoundTransform(radius, GlideRoundTransform.CornerType.ALL));
        Glide.with(MainApplication.getInstance())
                .load(bitmap)
                .apply(roundOptions)
                .into(imageView);
    }

    public static void loadImageRound(Context context, int radius, String imgUrl,
                                      ImageView imageView, int placeholderResId) {
        loadImageUrl(context,
                imgUrl, imageView,
                getRoundOptions(radius, placeholderResId, placeholderResId));
    }

    public static void loadImageRound(
            Context context,
            int radius,
            @DrawableRes int drawableId,
            ImageView imageView,
            int placeholderResId) {
        // Same rounded options as the URL overload, but loads a drawable resource through the
        // int-model loadImageUrl.
        loadImageUrl(context, drawableId, imageView, getRoundOptions(radius, placeholderResId, placeholderResId));
    }

    /**
     * Central loader for most URL helpers. It decodes the image as a Bitmap and reports success or
     * failure to resultListener when one is given. Both callbacks return false, so Glide still
     * updates imageView itself.
     */
    public static void loadImgForListener(Context context, String imgUrl, ImageView imageView,
                                          final RequestOptions requestOptions,
                                          final LoadImgListener resultListener) {
        if (context == null) {
            return;
        }
        // Same guard as loadForBitmap: a finishing or destroyed Activity gets no request.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        Glide.with(context).asBitmap().load(imgUrl).apply(requestOptions).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                        boolean isFirstResource) {
                if (resultListener != null) {
                    resultListener.onLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (resultListener != null) {
                    resultListener.onResourceReady(resource);
                }
                return false;
            }
        }).into(imageView);
    }

    public static void simpleLoadImageUrl(Context context, String imgUrl,
                                          ImageView imageView) {
        // ic_request_img_default stands in for loading, error and a null URL.
        loadImageUrl(context, imgUrl, imageView, getOptions(R.drawable.ic_request_img_default, R.drawable.ic_request_img_default));
    }

    public static void loadImg(Context context, @DrawableRes int id, ImageView imageView) {
        loadImageUrl(context, id,
                imageView, getOptions(R.drawable.ic_request_img_default, R.drawable.ic_request_img_default));
    }

    public static void loadImageRoundNoBorder(Context context, String imgUrl,
                                              ImageView imageView, int placeholderResId) {
        loadImageUrl(context,
                imgUrl, imageView,
                getRoundNoBorderOptions(placeholderResId, placeholderResId));
    }



    public static void loadImageRoundNoBorder(Context context,
                                              @DrawableRes int drawableId,
                                              ImageView imageView,
                                              int placeholderResId) {
        // Resource-id counterpart of the URL overload above, with the same corner transformation.
        loadImageUrl(context, drawableId, imageView, getRoundNoBorderOptions(placeholderResId, placeholderResId));
    }

}
