/*
 * Fetches the user's registrations from the chardhamreglist endpoint and shows them in a list.
 * onCreate builds the URL from the user number and name and runs it through AsyncTaskHandler with
 * request code 147. When the response is HTTP OK, networkListener parses the body with JSONParser
 * and either binds the result to the ListView or shows a "Not Found" toast. The options menu
 * handles exit, going back, a contact dialog and the store rating.
 */
package com.obrivel.travelhelper.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.adapter.CharDhamRegListAdapter;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.CharDhamRegData;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;
import com.obrivel.travelhelper.util.CommonCode;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EYRCharDhamRegList extends BaseActivity {

    /**
     * networkListener compares a response's request code with this value before handling it.
     */
    private static final int CHARDHAM_REG_LIST = 147;
    private CharDhamRegListAdapter charDhamListAdapter;

    private String TAG = EYRCharDhamRegList.class.getName();
    private List<CharDhamRegData> charDhamRegList;
    private ProgressDialog progressDialog;
    private ImageView imgeView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_char_dham_reg_list);
        // CommonCode receives the application context before the menu calls its exit and
        // launchMarket helpers.
        CommonCode.setContext(getApplicationContext());
        SystemManager.setCurrentActivity(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on return, so SystemManager points at this screen after another activity
        // has replaced it.
        SystemManager.setCurrentActivity(this);
    }

    private void getData() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("user_no", SystemManager.getUserNumber());
        map.put("name", SystemManager.getUserName());
        String url = ApiConstants.instance().createUrl("chardhamreglist",map);
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = url;
        message.requestCode = CHARDHAM_REG_LIST;
        new AsyncTaskHandler(true, "Getting List of Registered Member...", true).execute(message);

        Toast.makeText(this, "Not Found ...", Toast.LENGTH_LONG);

    }

    /**
     * Builds a new adapter over charDhamRegList on each call; its only caller runs it after
     * checking that the list is non-null and non-empty.
     */
    public void setAdapter() {
        int size = charDhamRegList.size();
        charDhamListAdapter = new CharDhamRegListAdapter(this, charDhamRegList);
        ListView hotellistcard = (ListView) findViewById(R.id.lv_char_dham_reg_list);
        hotellistcard.setAdapter(charDhamListAdapter);
        Log.e("CHECKINGTAG","Adapter created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_hotelresort_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.MENU_EXIT:
                CommonCode.exit(TAG);
                return true;

            case R.id.MENU_HOME:
                // The home item goes back rather than opening another screen.
                this.onBackPressed();
                return true;

            case R.id.MENU_CONTACT_US:
                Alert.showInfo(this, getResources().getString(R.string.contact_us_title),
                        getResources().getString(R.string.contact_us_email) + " " + getResources().getString(R.string.contact_us_mobile),
                        "Ok");
                return true;
            case R.id.MENU_RATE_US:
                CommonCode.launchMarket();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Responses that are not HTTP OK or carry another request code are ignored without any
     * message. The body is decoded with the platform default charset.
     */
    NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object obj) {
            ObrivelLogger.d(TAG, "requestCompleted");

            if (message.responseCode == AppConstants.HTTP_NETWORK_OK) {
                if (message.requestCode == CHARDHAM_REG_LIST) {

                    byte[] bytes = message.responseBody;
                    String json = new String(bytes);
                    charDhamRegList = JSONParser.parseCharDhamRegList(json);
                    // A null list and an empty list from the parser both lead to the toast.
                    if (charDhamRegList != null && charDhamRegList.size() > 0) {

                        setAdapter();

                    } else {
                        Toast.makeText(EYRCharDhamRegList.this,
                                "Not Found ...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    private void checkStatus(){
    }

    /**
     * Only back_button is handled; other view ids do nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                this.onBackPressed();
                break;

        }
    }

}
