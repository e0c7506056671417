/*
 * Shows the weekend getaway places of the state held by StateManager in a two-column grid, titled
 * with the state's name. onCreate closes the screen with a toast when no state is ready; otherwise
 * setData fills the grid and wires item clicks. A click turns the tapped place into a
 * CityDetailsItem and opens CityDetailsActivity with it. The state is read once into the state
 * field, and the adapter and the click handler share its weekend list, so a grid position indexes
 * that same list.
 */
package com.obrivel.travelhelper.weekendgateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.statemodulation.State;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateMiniItem;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.unuse.WeekendGatewayHomeAdapter;
import com.obrivel.travelhelper.util.Utility;

/**
 * Lists every weekend getaway of the current state (the same places as the home screen's
 * horizontal row) in a two-column grid. Tapping a place opens its city details, as the home
 * screen's cards do.
 */
public class WeekendGateway extends BaseActivity implements View.OnClickListener {

    private ImageView mBackButton;
    private TextView mTitleTv;
    private RecyclerView mWeekendGatewayRv;
    private State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_weekend_gateway);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the toolbar's own title; mTitleTv shows it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mWeekendGatewayRv = (RecyclerView) findViewById(R.id.weekend_gateway_list_rv);
        mBackButton.setOnClickListener(this);

        // The places come from the loaded state; without one there is nothing to list.
        if (!StateManager.getManager().isStateReady() || StateManager.getManager().getState() == null) {
            // finish followed by return stops onCreate before setData, which would read the
            // missing state.
            Toast.makeText(this, "State not ready.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        state = StateManager.getManager().getState();
        setData();
    }

    private void setData() {
        mTitleTv.setText("Weekend getaways in "
                + Utility.getInstance().capitalizeWord(state.getStateName(), " "));

        // Two columns filled row by row, so places 0 and 1 share the first row.
        mWeekendGatewayRv.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is handed the state's list itself, so the click positions below index the
        // same list.
        WeekendGatewayHomeAdapter adapter = new WeekendGatewayHomeAdapter(this, state.getWeekendArrayList());
        mWeekendGatewayRv.setAdapter(adapter);
        adapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                // NO_POSITION is -1, which would otherwise be passed to get() as an index.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Same hand-over as the home screen: the place's name, and its id as city code.
                StateMiniItem place = state.getWeekendArrayList().get(position);
                CityDetailsItem city = new CityDetailsItem();
                city.setName(place.getName());
                city.setCityCode(place.getId());
                Intent intent = new Intent(WeekendGateway.this, CityDetailsActivity.class);
                // putExtra only takes a Serializable or Parcelable object, so CityDetailsItem must
                // be one of the two.
                intent.putExtra("statecontent_item", city);
                startActivity(intent);
            }

            @Override
            public void onLastItemReached(int position) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            // Leaves through the inherited back handling.
            super.onBackPressed();
        }
    }
}
