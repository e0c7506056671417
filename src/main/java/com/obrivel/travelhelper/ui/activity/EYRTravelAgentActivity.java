/*
 * Collects a travel agent registration and submits it to the server. The form shows the activated
 * phone number in a locked field. Submit checks that email, address and name are non-empty and
 * then calls registerTravelAgent, which shows a progress dialog and sends userno, ph, name, email
 * and addr. The network listener dismisses that dialog. It accepts the reply only when the status
 * is "OK" and the agent id is not "NA"; in that case it toasts the message with the id, stores the
 * id in SystemManager and closes the screen.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.TARegReq;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonHelper;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.HashMap;
import java.util.Map;

public class EYRTravelAgentActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView imageView;
    private static final String TAG = com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity.class
            .getName();


    Button btnSubmit;
    EditText editTAMob;
    EditText editTAEmail;
    Button btnTAAddress;
    EditText editTAName;
    EditText editTAAddress;
    Button btnTAMob;
    Button btnTAEmail;
    Button btnTAName;


    // Request Codes
    private static final int REGISTER_TA = 34;
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_travel_agent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initComponents();
    }

    private void initComponents() {
        editTAName = (EditText) findViewById(R.id.textTAName);
        editTAName.setEnabled(true);
        imageView = (ImageView) findViewById(R.id.back_button);
        imageView.setOnClickListener(this);


        editTAMob = (EditText)findViewById(R.id.textTAMob);
        // The mobile number comes from the activated phone and the field is disabled, so the
        // number sent as "ph" cannot be edited here.
        editTAMob.setText(SystemManager.getActivatedPhoneNumber());
        editTAMob.setEnabled(false);
        editTAEmail =(EditText)findViewById(R.id.textTAEmail);
        editTAEmail.setEnabled(true);
        editTAAddress = (EditText)findViewById(R.id.etTAAddress);
        editTAAddress.setEnabled(true);
        btnSubmit = (Button)findViewById(R.id.btnTASubmit);
        btnSubmit.setVisibility(View.VISIBLE);

         btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks run independently, so every blank field gets its own toast in
                // one tap. For example, empty address and name with email "a@b" gives two toasts
                // and sends no request. Only length is tested, so a field holding just spaces
                // passes.
                boolean data = true;
                int length = editTAEmail.getText().toString().length();
                if(length == 0)
                {
                    Toast.makeText(com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity.this, "Email is blank!!", Toast.LENGTH_SHORT).show();
                    data = false;

                }

                length = editTAAddress.getText().toString().length();
                if(length == 0)
                {
                    Toast.makeText(com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity.this, "Address is blank!!", Toast.LENGTH_SHORT).show();
                    data = false;
                }
                length = editTAName.getText().toString().length();
                if(length == 0)
                {
                    Toast.makeText(com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity.this, "Agency/Agent Name is blank!! ", Toast.LENGTH_SHORT).show();
                    data = false;
                }

                if(data)
                    registerTravelAgent();
            }
        });

    }

    /**
     * To register TA
     */
    NetworkListener networkListener = new NetworkListener() {

        @Override
        public void requestCompleted(NetworkMessage message, Object object) {

            // The dialog was created in registerTravelAgent, which runs before any request is
            // sent, so it is always set when this callback fires.
            progressDialog.dismiss();
            ObrivelLogger.d(TAG, "requestCompleted - IN");

            // Only this screen's request code with an OK HTTP status is processed; anything else
            // is silently ignored once the dialog is gone.
            if ( message.requestCode == REGISTER_TA
                    && message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                byte[] responseBody = message.responseBody;
                String newMsg = new String(responseBody);
                TARegReq reg;
                reg = JSONParser.parseTARegReq(newMsg);

                // Success needs both a status of "OK" and a real agent id; "NA" means no id was
                // issued, and the screen then stays open with no message.
                if(reg.getStatus().equals("OK") && !reg.gettaId().equals("NA")) {
                    CommonHelper.showToastLong(getApplicationContext(), reg.getMessage() + " " + reg.gettaId());
                    // The issued id is saved in SystemManager so that other screens can read it.
                    SystemManager.setTravelAgentId(reg.gettaId());
                    // Closing the screen on success returns the user to the previous one.
                    onBackPressed();
                }
            }
        }
    };


    private void registerTravelAgent()
    {
        // The dialog is cancelable with back but not by an outside touch, and it is dismissed by
        // the network listener.
        progressDialog = new ProgressDialog(com.obrivel.travelhelper.ui.activity.EYRTravelAgentActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        /*
        Constructing parameter
         */
        Map<String ,String> param = new HashMap<String ,String>();
        param.put("userno",SystemManager.getUserNumber());
        // The phone is read from the disabled field, so it is always the activated number filled
        // in during initComponents.
        param.put("ph",editTAMob.getText().toString());
        param.put("name",editTAName.getText().toString());
        param.put("email",editTAEmail.getText().toString());
        param.put("addr",editTAAddress.getText().toString());


        /*
        Constructing URL
        */
        String url  = ApiConstants.instance().createUrl("registertravelagent",param);
        Log.e("URL", url);

        // Construct request object
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = url;
        message.extra = "Loading..";
        // The listener checks this code to recognise the registration response.
        message.requestCode = REGISTER_TA;
        //calling Async task
        new AsyncTaskHandler(true,"Loading...", true).execute(message);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        // Returning true directly shows the common menu without deferring to the superclass.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.MENU_RATE_US:
                launchMarket();
                break;

            case R.id.MENU_CONTACT_US:
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
                    getResources().getString(R.string.contact_us_email) + " "
                            + getResources().getString(R.string.contact_us_mobile),"Ok");


                break;
            case R.id.MENU_HOME:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    private void launchMarket() {
        // Opens this app's store page by package name; if no app handles the market URI, the
        // ActivityNotFoundException is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here; the submit button has its own anonymous listener.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }
}
