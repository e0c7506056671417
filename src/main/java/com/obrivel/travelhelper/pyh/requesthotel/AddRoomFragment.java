/*
 * Lets the user edit the list of rooms for a hotel request and sends the edited list back to the
 * calling activity. The room list arrives as the "room_data" serializable extra of the activity's
 * intent and is shown in a RecyclerView through RoomsAdapter. The adapter and the add-room action
 * both change that same list in place. On the done menu item the rooms' max-guest listeners are
 * cleared, and the list is returned with RESULT_OK before the activity finishes. The add-room
 * action is hidden once the list holds 10 rooms.
 */
package com.obrivel.travelhelper.pyh.requesthotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class AddRoomFragment extends Fragment implements View.OnClickListener, ItemFunctionListener {

    private TextView mAddRoomTv;
    private RecyclerView mRoomsRecyclerView;
    private RoomsAdapter mRoomsAdapter;
    private ArrayList<RoomInfo> mRoomInfoList;

    private LinearLayoutManager mLayoutManager;
    private NestedScrollView mScrollView;
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_add_room, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        init();
    }

    private void init() {

        mLayoutManager = new LinearLayoutManager(getContext());
        mRoomsRecyclerView.setLayoutManager(mLayoutManager);

        // The intent must carry a non-null "room_data" list, or the size check below fails.
        mRoomInfoList = (ArrayList<RoomInfo>) getActivity().getIntent().getSerializableExtra("room_data");
        mRoomsAdapter = new RoomsAdapter(mRoomInfoList, getContext());
        mRoomsAdapter.setFunctionCallbackListener(this);

        mRoomsRecyclerView.setAdapter(mRoomsAdapter);
        // Nested scrolling is turned off so the list scrolls with the enclosing NestedScrollView
        // instead of on its own.
        mRoomsRecyclerView.setNestedScrollingEnabled(false);

        handler = new Handler();
        // The limit is applied on entry too, so a request that arrives with 10 or more rooms hides
        // the add action at once.
        if (mRoomInfoList.size()>9){
            mAddRoomTv.setVisibility(View.GONE);
        }

    }

    private void initViews() {

        mRoomsRecyclerView = getView().findViewById(R.id.add_room_rv);
        mAddRoomTv = getView().findViewById(R.id.add_room_tv);
        mScrollView = getView().findViewById(R.id.add_room_nested_scroll_view);

        mAddRoomTv.setOnClickListener(this);


        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks, so the done item would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_add_room, menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.menu_add_room_done) {

            Intent intent = new Intent();
            // Listeners are cleared before the list is put into the result intent, so the returned
            // rooms hold no reference back to this screen's callbacks.
            removeAllListeners();
            intent.putExtra("room_data", mRoomInfoList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position, View viewClicked) {

    }

    @Override
    public void onLastItemReached(int position) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.add_room_tv:

                // A new room gets the next one-based number, the list size plus one. The adapter
                // is then told to redraw every row.
                mRoomInfoList.add(new RoomInfo(mRoomInfoList.size()+1, 1,0, 1));
                mRoomsAdapter.notifyDataSetChanged();
                checkAddRoomAvailability();
                break;

        }
    }

    /**
     * A size above 9 means 10 or more rooms. Example: adding the tenth room makes the size 10,
     * which hides the add action and shows the limit snackbar. Otherwise the action is shown
     * again.
     */
    public void checkAddRoomAvailability() {
        if (mRoomInfoList.size()>9) {
            mAddRoomTv.setVisibility(View.GONE);
            Snackbar.make(mAddRoomTv, "Maximum of 10 rooms can be booked in one request." , Snackbar.LENGTH_LONG).show();
        } else {
            mAddRoomTv.setVisibility(View.VISIBLE);
        }
    }

    private void removeAllListeners() {

        // Every room in the list has its max-guest listener set to null.
        for (RoomInfo data: mRoomInfoList) {
            data.setMaxGuestListener(null);
        }
    }

}
