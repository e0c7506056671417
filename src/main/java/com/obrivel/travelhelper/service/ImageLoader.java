package com.obrivel.travelhelper.service;

import android.content.Context;
import android.widget.ImageView;

import com.obrivel.travelhelper.resources.ImageProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Loads a URL into an ImageView for the older screens. The work is done by the shared Universal
 * Image Loader from ImageProvider (memory and disk cache, background download); this class only
 * picks the placeholder: the one set with defaultImageId, else ImageProvider's common loading and
 * not-found images.
 */
public class ImageLoader {

    private int defaultImageId;
    private DisplayImageOptions options;

    /**
     * The context is not kept: ImageProvider configures the loader with the application context.
     */
    public ImageLoader(Context context) {
    }

    /**
     * Drawable shown while loading, when the download fails and for an empty URL.
     */
    public void defaultImageId(int drawableRes) {
        defaultImageId = drawableRes;
        options = null;
    }

    public void DisplayImage(String url, ImageView imageView) {
        ImageProvider.getInstance().getImageLoader().displayImage(url, imageView, getOptions());
    }

    private DisplayImageOptions getOptions() {
        if (options == null) {
            DisplayImageOptions advanced = ImageProvider.getInstance().getAdvancedOptions();
            if (defaultImageId == 0) {
                options = advanced;
            } else {
                options = new DisplayImageOptions.Builder()
                        .cloneFrom(advanced)
                        .showImageOnLoading(defaultImageId)
                        .showImageOnFail(defaultImageId)
                        .showImageForEmptyUri(defaultImageId)
                        .build();
            }
        }
        return options;
    }
}
