package com.obrivel.travelhelper.data;

import java.io.Serializable;

/**
 * An image reference from the server: the URL of the full image and of its thumbnail.
 * Serializable, since image lists travel in Intent extras and Bundles.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalImage;
    private String thumbImage;

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
