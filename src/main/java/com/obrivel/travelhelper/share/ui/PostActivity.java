/*
 * Reads the place and picture link from the intent, fills an editable message from the place's
 * fields, and when Share is tapped sends the edited text, plus the link, through a share chooser.
 * onCreate sets poiDetail and editMessage, and both buildMessage and share read them, so neither
 * may run before onCreate has passed its null check.
 */
package com.obrivel.travelhelper.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.resources.ImageProvider;

import java.util.ArrayList;

/**
 * Shares a place (POI): shows its picture and name with an editable message (name, address,
 * city and hash tags), and hands the message and picture link to the apps chosen in the system
 * share sheet. Extras: "eyr.poidetail" (POIDetailedMessage) and "image" (picture URL).
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {

    private POIDetailedMessage poiDetail;
    private String imageUrl;
    private EditText editMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        poiDetail = (POIDetailedMessage) getIntent().getSerializableExtra("eyr.poidetail");
        imageUrl = getIntent().getStringExtra("image");
        // Without a place there is nothing to show or share, so the screen closes before any view
        // or listener is set up; the return also keeps buildMessage from reading a null poiDetail.
        if (poiDetail == null) {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        findViewById(R.id.back_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.textPostPoiName)).setText(poiDetail.getPoiName());
        ImageView imagePreview = (ImageView) findViewById(R.id.imagePostPreview);
        // A null or empty link hides the preview, and share applies the same test, so such a link
        // is never added to the message either.
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl, imagePreview,
                    ImageProvider.getInstance().getAdvancedOptions());
        } else {
            imagePreview.setVisibility(View.GONE);
        }
        editMessage = (EditText) findViewById(R.id.editPostMessage);
        editMessage.setText(buildMessage());
        Button btnShare = (Button) findViewById(R.id.btnPostShare);
        btnShare.setOnClickListener(this);
    }

    /**
     * Joins the name, then the address and city, each after ", " and only when non-empty, then
     * each non-blank hash tag after a space, trimmed and given a leading '#' if it lacks one.
     * Example: name "Fort", address "", city "Jaipur", tags [" heritage", "#fort", " "] gives
     * "Fort, Jaipur #heritage #fort".
     */
    private String buildMessage() {
        StringBuilder text = new StringBuilder();
        text.append(poiDetail.getPoiName());
        if (poiDetail.getAddress() != null && poiDetail.getAddress().length() > 0) {
            text.append(", ").append(poiDetail.getAddress());
        }
        if (poiDetail.getCityname() != null && poiDetail.getCityname().length() > 0) {
            text.append(", ").append(poiDetail.getCityname());
        }
        ArrayList<String> hashTags = poiDetail.getHashTagList();
        if (hashTags != null) {
            for (String tag : hashTags) {
                if (tag != null && tag.trim().length() > 0) {
                    text.append(' ').append(tag.trim().startsWith("#") ? tag.trim() : "#" + tag.trim());
                }
            }
        }
        return text.toString();
    }

    private void share() {
        // Sends what the user left in the box, not the built text, so edits and deletions are
        // kept; the link goes on its own line after it.
        String message = editMessage.getText().toString().trim();
        if (imageUrl != null && imageUrl.length() > 0) {
            message = message + "\n" + imageUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, poiDetail.getPoiName());
        send.putExtra(Intent.EXTRA_TEXT, message);
        // Wrapping the intent in a chooser shows the share sheet every time, with the place name
        // as the subject.
        startActivity(Intent.createChooser(send, "Share via"));
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the view id picks the action; any other id does
        // nothing.
        if (v.getId() == R.id.btnPostShare) {
            share();
        } else if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }
}
