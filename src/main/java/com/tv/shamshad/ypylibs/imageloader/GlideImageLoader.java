/*
 * Static helpers that route every picture load through Glide, keyed to the given context, with the
 * placeholder also used as the error image and optional circle cropping.
 */
package com.tv.shamshad.ypylibs.imageloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import unnamed.CircleImageOptions;

/**
 * Loads a picture link into an ImageView with Glide; the placeholder shows while loading, on error
 * and when there is no link.
 */
public class GlideImageLoader {

    public static void displayImage(Context context, ImageView imageView, String url, int placeholderRes) {
        // Same as the full overload, without circle cropping.
        displayImage(context, imageView, url, null, placeholderRes);
    }

    public static void displayImage(Context context, ImageView imageView, String url, CircleImageOptions options, int placeholderRes) {
        if (context == null || imageView == null) return;
        // A destroyed activity gets no load; the call simply returns.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        if (TextUtils.isEmpty(url)) {
            // Clearing first cancels any request still pending for this view, so an earlier
            // picture cannot arrive later over the placeholder.
            Glide.with(context).clear(imageView);
            imageView.setImageResource(placeholderRes);
            return;
        }
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        // Only options that ask for a circle crop change the request; null means the picture is
        // drawn as loaded.
        if (options != null && options.isCircleCrop()) requestOptions = requestOptions.circleCrop();
        RequestBuilder<?> request = Glide.with(context).load(url).apply(requestOptions);
        request.into(imageView);
    }
}
