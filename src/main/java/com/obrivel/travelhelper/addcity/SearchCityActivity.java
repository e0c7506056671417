/*
 * Lets the user pick a city from the server list. onCreate builds an ArrayAdapter over
 * shownCities, adds a text watcher and requests getcitylist. The network listener fills allCities
 * with one City per parsed CityListData, then reruns filter with the current text. filter rebuilds
 * shownCities from allCities, and a tapped row is returned from shownCities.
 */
package com.obrivel.travelhelper.addcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.comm.network.NetworkListener;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.CityListData;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.Alert;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * City search: loads the server's city list ("getcitylist"), filters it by the typed text (part
 * of the name, any case) and returns the tapped city as result extra "city" (City, located by
 * its city id) with RESULT_OK.
 */
public class SearchCityActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_CITY_LIST = 1;

    /**
     * Full list from the server, replaced only by a successful reply.
     */
    private final ArrayList<City> allCities = new ArrayList<City>();
    /**
     * The adapter was built on this same list object, so it is cleared and refilled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private final ArrayList<City> shownCities = new ArrayList<City>();
    private ArrayAdapter<City> cityAdapter;
    private EditText editSearch;
    private TextView textNoCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.back_button).setOnClickListener(this);

        editSearch = (EditText) findViewById(R.id.editSearchCity);
        textNoCity = (TextView) findViewById(R.id.textNoCityFound);
        ListView listCities = (ListView) findViewById(R.id.listSearchCity);
        cityAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_list_item_1, shownCities);
        listCities.setAdapter(cityAdapter);
        listCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes shownCities, the filtered list on screen, not allCities.
                // City is Serializable, so it can travel as an extra.
                data.putExtra("city", shownCities.get(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Before the list arrives allCities is empty, so nothing
                // is shown yet.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getCityList();
    }

    private void getCityList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ph", "" + SystemManager.getActivatedPhoneNumber());
        map.put("userno", "" + SystemManager.getUserNumber());
        NetworkMessage message = new NetworkMessage();
        message.listener = networkListener;
        message.url = ApiConstants.instance().createUrl("getcitylist", map);
        message.requestCode = GET_CITY_LIST;
        new AsyncTaskHandler(true, "Fetching city list..", true).execute(message);
    }

    private void filter(String query) {
        // Example: " Pun " becomes "pun" and matches "Pune" in any case. An empty query matches
        // every city, since every name contains "".
        String text = query.trim().toLowerCase(Locale.getDefault());
        shownCities.clear();
        for (City city : allCities) {
            if (city.getCityName().toLowerCase(Locale.getDefault()).contains(text)) {
                shownCities.add(city);
            }
        }
        cityAdapter.notifyDataSetChanged();
        // The "no city" text shows only when a loaded list has no match, not while the list is
        // still empty.
        textNoCity.setVisibility(shownCities.isEmpty() && !allCities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void requestCompleted(NetworkMessage message, Object result) {
            // Replies are ignored once the screen is finishing or when they belong to another
            // request.
            if (isFinishing() || message.requestCode != GET_CITY_LIST) {
                return;
            }
            ArrayList<CityListData> list = null;
            if (message.responseCode == AppConstants.HTTP_NETWORK_OK && message.responseBody != null) {
                list = JSONParser.parseCityList(new String(message.responseBody));
            }
            // A failed request, an empty body, and a null or empty parse all end in this alert.
            // allCities keeps whatever it held before.
            if (list == null || list.isEmpty()) {
                Alert.showInfo(SearchCityActivity.this, SearchCityActivity.this, "Select city",
                        getResources().getString(R.string.data_fetch_error), "Ok");
                return;
            }
            allCities.clear();
            for (CityListData data : list) {
                // The city id becomes the City's location, which the hotel form later sends as
                // "loc".
                allCities.add(new City(data.getCityname(), data.getState(), data.getCityid()));
            }
            // Re-applies any text typed while the list was loading.
            filter(editSearch.getText().toString());
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }
}
