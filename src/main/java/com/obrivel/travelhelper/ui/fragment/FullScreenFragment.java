/*
 * Sets a black, title-less full-screen theme in onCreate. onCreateView then loads the image whose
 * URL is the fragment's tag into a zoomable TouchImageView through the shared image loader.
 */
package com.obrivel.travelhelper.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.util.TouchImageView;

/**
 * Full-screen, zoomable view of one image. The caller passes the image URL as the fragment tag:
 * {@code new FullScreenFragment().show(fragmentManager, url)}. The close button dismisses it.
 */
public class FullScreenFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the full-screen theme to
        // apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen, container, false);
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.full_screen_image);
        // getTag returns the tag given to show(); when shown without one it is null, and the
        // loader receives null as the URL.
        ImageProvider.getInstance().getImageLoader().displayImage(getTag(), imageView,
                ImageProvider.getInstance().getAdvancedOptions());
        view.findViewById(R.id.full_screen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
