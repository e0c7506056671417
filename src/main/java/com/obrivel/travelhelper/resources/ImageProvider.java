/*
 * Holds one image loader set up for this app, plus several display option bundles that callers
 * pass with it when they show images. getInstance returns one shared provider, and getImageLoader
 * configures and initialises the library's loader on its first call and returns it afterwards.
 * Each options getter builds its bundle on first use and keeps it in a field, so every caller gets
 * the same object. All bundles cache on disk and in memory and decode as RGB_565. They differ only
 * in the drawables shown while loading, on failure and for an empty URI.
 */
package com.obrivel.travelhelper.resources;

import android.graphics.Bitmap;

import com.obrivel.travelhelper.ObrivelApplication;
import com.obrivel.travelhelper.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageProvider {

    private ImageLoader imageLoader;
    private DisplayImageOptions options, optionsAdvanced, optionsTouristDestinations, optionsTouristCities, optionsHomeScreens, optionsHomeScreenDisplay;
    private DisplayImageOptions profileImageChangeOptions;

    private static ImageProvider mImageProvider;

    private ImageProvider() {

    }

    /**
     * The lock covers only the creation of the provider.
     */
    public static synchronized ImageProvider getInstance() {
        if (mImageProvider == null)
            mImageProvider = new ImageProvider();

        return mImageProvider;
    }

    public ImageLoader getImageLoader() {
        // Three download threads run at priority NORM_PRIORITY - 2, that is 5 - 2 = 3, which is
        // below normal, and tasks are processed first in, first out. Only one decoded size per URI
        // is kept in memory. The disk cache holds at most 100 files, named from the URI's hash
        // code, and debug logs are written.
        if (imageLoader == null) {
            // Create global configuration and initialize ImageLoader with this configuration
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ObrivelApplication.getContext())
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(ObrivelApplication.getContext()))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs()
                    .build();

            // This is the library's process-wide singleton, so init configures it for every caller
            // of ImageLoader.getInstance in the app.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        }

        return imageLoader;
    }

    public DisplayImageOptions getOptions() {

        if (options == null) {
            // No placeholder drawables are set here. RGB_565 stores 2 bytes per pixel instead of
            // 4, so a 1000 by 1000 bitmap takes about 2 MB rather than 4 MB, at the cost of alpha.
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }

    /**
     * Get advanced format options to show a default image till the image is
     * either downloaded from URL or load from cache
     */
    public DisplayImageOptions getAdvancedOptions() {

        if (optionsAdvanced == null) {
            optionsAdvanced = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.image_loading_common)
                    .showImageOnFail(R.drawable.image_not_found_common)
                    .showImageForEmptyUri(R.drawable.image_not_found_common)
                    .build();
        }
        return optionsAdvanced;

    }

    public DisplayImageOptions getTouristDestinationOptions() {
        if (optionsTouristDestinations == null) {
            // The same drawable covers loading, failure and an empty URI.
            optionsTouristDestinations = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.tourist_destination_image_not_found)
                    .showImageOnFail(R.drawable.tourist_destination_image_not_found)
                    .showImageForEmptyUri(R.drawable.tourist_destination_image_not_found)
                    .build();
        }
        return optionsTouristDestinations;
    }

    public DisplayImageOptions getDestinationCitiesOptions() {
        if (optionsTouristCities == null) {
            // Loading shows the city placeholder, while failure and an empty URI fall back to the
            // common not-found image.
            optionsTouristCities = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.destination_city_image_not_found)
                    .showImageOnFail(R.drawable.image_not_found_common)
                    .showImageForEmptyUri(R.drawable.image_not_found_common)
                    .build();
        }
        return optionsTouristCities;
    }

    public DisplayImageOptions getHomeScreenImageOptions() {

        if (optionsHomeScreens == null) {
            // Same settings as getOptions, but a separate object held in its own field.
            optionsHomeScreens = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return optionsHomeScreens;
    }

    /**
     * Options for profile pictures; the default picture is shown while loading,
     * on failure and for an empty URI.
     */
    public DisplayImageOptions getProfileImageOptions() {
        if (profileImageChangeOptions == null) {
            profileImageChangeOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.dp)
                    .showImageOnFail(R.drawable.dp)
                    .showImageForEmptyUri(R.drawable.dp)

                    .build();
        }
        return profileImageChangeOptions;
    }


    /**
     * Uses the loader created by getImageLoader, so that method must have run first. Once the URI
     * is removed from both caches, the next display of it has to fetch the image again.
     */
    public void clearUrlFromCaching(String uri) {
        MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
    }

    public DisplayImageOptions getHomeScreenDisplayImageOptions() {
        if (optionsHomeScreenDisplay == null) {
            // Same drawables as getDestinationCitiesOptions, but built as a separate object.
            optionsHomeScreenDisplay = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.destination_city_image_not_found)
                    .showImageOnFail(R.drawable.image_not_found_common)
                    .showImageForEmptyUri(R.drawable.image_not_found_common)
                    .build();
        }
        return optionsHomeScreenDisplay;
    }

}
