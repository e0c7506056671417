package com.obrivel.travelhelper.pyh.requesthotel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

/**
 * Hosts the rooms-and-guests editor (AddRoomFragment, placed in the layout). The fragment reads
 * the "room_data" extra of this activity's intent and, from its Done menu item, sets the result
 * with the edited "room_data" list. The toolbar is the support action bar so that menu item shows;
 * the back button leaves without a result, dropping the changes.
 */
public class AddRoomActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_add_room);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn by titleTv; the action bar keeps only the Done item.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText(R.string.pyh_rooms_and_guests);

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * Only the back button has this listener, so every click here means back.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
