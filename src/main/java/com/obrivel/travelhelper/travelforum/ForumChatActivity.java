/*
 * Hosts the forum chat screen. It installs the toolbar, keeps the forum item passed under
 * "forum_item" in the launching intent, or null if that extra is absent, and exposes it through
 * getTravelForumDetails. The back button returns to the previous screen.
 */
package com.obrivel.travelhelper.travelforum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;

public class ForumChatActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private ImageView mBackIv;
    private TravelForumItem mTravelForumDetails = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_chat);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getIntent().getSerializableExtra("forum_item") != null)
        {
            // The extra is cast to TravelForumItem, so the sender must store that type under this
            // key.
            mTravelForumDetails = (TravelForumItem) getIntent().getSerializableExtra("forum_item");
        }
        // initUIComponents must run before initListeners, because the listener is attached to the
        // mBackIv that it looks up.
        initUIComponents();
        initListeners();
    }

    public void initUIComponents() {
        mBackIv = (ImageView) findViewById(R.id.back_button);
    }

    public void initListeners() {
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                // Calls the inherited back handling directly, which closes this screen.
                super.onBackPressed();
                break;
        }
    }

    public TravelForumItem getTravelForumDetails() {
        return mTravelForumDetails;
    }
}
