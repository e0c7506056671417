/*
 * Sends a request to add a city. onCreate pre-fills the city field and wires the submit and back
 * buttons. submit checks the input and the connection, builds the addcity URL from phone, user
 * number, city and state, and starts AsyncTaskHandler with networkListener. The listener reads
 * status and result.message from the JSON reply, then either toasts and finishes or shows an error
 * alert and keeps the form open.
 */
package com.obrivel.travelhelper.addcity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.ObrivelLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * "Ask us to add your city": a form with the city (pre-filled from extra CITY_NAME) and its
 * state, sent to the server as "addcity". Closes with RESULT_OK once the server accepted the
 * request.
 */
public class AddCityActivity extends BaseActivity implements View.OnClickListener {

    public static final String CITY_NAME = "CITY_NAME";
    private static final String TAG = AddCityActivity.class.getName();
    /**
     * The listener compares replies against this code and ignores any other request code.
     */
    private static final int ADD_CITY_REQUEST = 1;

    private EditText editCityName;
    private EditText editState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        editCityName = (EditText) findViewById(R.id.editAddCityName);
        editState = (EditText) findViewById(R.id.editAddCityState);
        String cityName = getIntent().getStringExtra(CITY_NAME);
        if (cityName != null) {
            editCityName.setText(cityName);
            // Puts the cursor after the pre-filled name, so typing continues it.
            editCityName.setSelection(cityName.length());
        }
        findViewById(R.id.btnAddCitySubmit).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddCitySubmit) {
            submit();
        } else if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    private void submit() {
        String cityName = editCityName.getText().toString().trim();
        String state = editState.getText().toString().trim();
        // Only the city is required, and a city of spaces counts as empty after trimming. An empty
        // state is still sent as an empty "state" parameter.
        if (cityName.length() == 0) {
            editCityName.setError("Please enter the city name");
            return;
        }
        // Checked before any request is built; with no connection the form stays as typed.
        if (!SystemManager.isNetworkConnected()) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns the returned values into text whatever their type.
        params.put("ph", "" + SystemManager.getActivatedPhoneNumber());
        params.put("userno", "" + SystemManager.getUserNumber());
        params.put("cityname", cityName);
        params.put("state", state);

        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = ApiConstants.instance().createUrl("addcity", params);
        message.requestCode = ADD_CITY_REQUEST;
        // The name travels with the message, so the success toast names the city that was sent
        // even if the field was edited meanwhile.
        message.requestObject = cityName;
        // Makes this screen current, so the worker's dialogs and progress indicator appear on it.
        SystemManager.setCurrentActivity(this);
        new AsyncTaskHandler(true, "Sending request...", false).execute(message);
    }

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object result) {
            // Nothing is shown once the activity is finishing.
            if (isFinishing() || message.requestCode != ADD_CITY_REQUEST) {
                return;
            }
            // A non-OK HTTP code or a missing body gives the generic error, and the form stays
            // open for another try.
            if (message.responseCode != AppConstants.HTTP_NETWORK_OK || message.responseBody == null) {
                Alert.showInfo(AddCityActivity.this, "Error!",
                        getResources().getString(R.string.data_fetch_error), "Ok");
                return;
            }
            String status = null;
            String serverMessage = null;
            // "status" and "result.message" are both optional. A malformed reply is only logged
            // and leaves status null, which falls into the error branch below.
            try {
                JSONObject reply = new JSONObject(new String(message.responseBody));
                status = reply.optString("status");
                JSONObject res = reply.optJSONObject("result");
                if (res != null && res.has("message")) {
                    serverMessage = res.getString("message");
                }
            } catch (JSONException e) {
                ObrivelLogger.e(TAG, "addcity reply: " + e.getMessage());
            }
            // The literal comes first, so a null status compares false instead of throwing.
            // Example: {"status":"ok","result":{"message":"Added"}} toasts "Added" and finishes
            // with RESULT_OK.
            if ("OK".equalsIgnoreCase(status)) {
                Toast.makeText(AddCityActivity.this, serverMessage != null ? serverMessage
                        : "Thank you! We will add " + message.requestObject + " soon.",
                        Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // The server's own message is preferred; the generic text is used only when the
                // reply carried none.
                Alert.showInfo(AddCityActivity.this, "Error!", serverMessage != null ? serverMessage
                        : getResources().getString(R.string.data_fetch_error), "Ok");
            }
        }
    };
}
