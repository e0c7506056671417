/*
 * Shows a driving tip taken from the intent extras, or a default line when there are no extras,
 * then reports the notification as read to the server. The read report goes out on every onCreate,
 * and the listener only logs the reply. Back navigation depends on the FROM_GCM extra: "1" opens
 * the splash screen, and any other value does the normal back. onStart and onStop report the
 * activity's visibility to Google Analytics.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;

public class EYRSafeDriveTipActivity extends BaseActivity {

    Activity activityInstance;
    private Toolbar mToolbar;
    private static final int SAFE_DRIVE_TIP = 33;
    private static final String TAG = EYRSafeDriveTipActivity.class.getName();
    /**
     * Stays empty only when the intent has no extras; if extras exist without MSG_ID, getString
     * sets it to null.
     */
    String notificationId = "";
    /**
     * Overwritten only when the FROM_GCM key is present. A key that is present can still hold
     * null, so onBackPressed checks for null.
     */
    String fromGCM = "0";
    TextView textDriveTip;
    String drivingTip;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drive_tip);
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        SystemManager.setCurrentActivity(this);
        activityInstance = this;

        Bundle b = getIntent().getExtras();
        if(b!=null)
        {
            notificationId = b.getString("MSG_ID");
            drivingTip = b.getString("DRIVING_TIP");
            if(b.containsKey("FROM_GCM"))
                fromGCM = b.getString("FROM_GCM");
        }
        else
            drivingTip="Watch-Out this Space for Safe Driving Tips";

        textDriveTip= (TextView)findViewById(R.id.driveTipOfDay);
        textDriveTip.setText(drivingTip);

        // Runs on every onCreate, so a recreated activity sends the read report again.
        notifyServer();
    }

    private void notifyServer()
    {

        Map<String, String> m = new HashMap<>();
        m.put("userno", SystemManager.getUserNumber());
        m.put("notificationid", notificationId);

        String url = ApiConstants.instance().createUrl(
                "userreadnotification", m);
        Log.e("URL",url);



        NetworkMessage msg = new NetworkMessage();
        msg.listener = networkListener;
        msg.url = url;
        msg.requestCode = SAFE_DRIVE_TIP;

        new AsyncTaskHandler(true, "Loading...", true).execute(msg);

    }

    /**
     * The listener checks neither the response code nor the body; it always logs the same line.
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage msg, Object object) {

			ObrivelLogger
					.d(TAG, "Server Notified about GCM Read");

        }
    };

    @Override
    public void onBackPressed() {

        // With "1", the splash screen is started on top of this screen, and this activity is not
        // finished here.
        if (fromGCM!=null && fromGCM.equals("1"))
        {
            Intent intent = new Intent(this, EYRSplashScreenActivity.class);
            startActivity(intent);
        }
        else
            super.onBackPressed();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
