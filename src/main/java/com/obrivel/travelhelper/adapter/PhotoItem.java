package com.obrivel.travelhelper.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;

/**
 * One photo attached to a travel update: the camera thumbnail, the Uri the camera returned for it
 * (null when it returned none) and the button that removes it (null when the row's own close
 * button is used).
 */
public class PhotoItem {

    private Bitmap image;
    private Uri imageUri;
    private Button closeButton;

    public PhotoItem(Bitmap image, Uri imageUri, Button closeButton) {
        this.image = image;
        this.imageUri = imageUri;
        this.closeButton = closeButton;
    }

    public Bitmap getImage() {
        return image;
    }
}
