/*
 * Shows a list of RoomInfo entries as rows, each with plus and minus controls for adults and
 * children, a room label and a delete icon. On every bind the adapter attaches a fresh RoomInfo
 * listener that restyles that row's holder. The click handlers then change counts through the
 * RoomInfo setters and call notifyDataSetChanged so that every row is rebound. The adapter keeps a
 * reference to the caller's list instead of a copy, so removals here change the caller's data. The
 * shared MAX_CAPACITY_PER_ROOM value is used both here, to reject additions, and in RoomInfo, to
 * flag a full room.
 */
package com.obrivel.travelhelper.pyh.requesthotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class RoomsAdapter extends RecyclerView.Adapter<RoomsAdapter.ViewHolder> {

    /**
     * Public, static and not final; the adapter and RoomInfo both read it, so changing it moves
     * the add limit and the full-room signal together.
     */
    public static int MAX_CAPACITY_PER_ROOM = 5;
    private ArrayList<RoomInfo> mRoomInfoItemArrayList;
    private Context context;
    private ItemFunctionListener mItemFunctionListener;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param roomInfoItems list of rooms to populate views to be used
     * by RecyclerView.
     */
    public RoomsAdapter(ArrayList<RoomInfo> roomInfoItems, Context context) {
        // The reference is kept as passed, so the delete handler removes entries from the caller's
        // own list.
        mRoomInfoItemArrayList = roomInfoItems;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_add_room, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RoomInfo roomInfo = mRoomInfoItemArrayList.get(position);
        holder.roomNumberCountTv.setText("Room " + roomInfo.getRoomNumber());
        holder.adultCountTv.setText(String.valueOf(roomInfo.getNumberOfAdults()));
        holder.childCountTv.setText(String.valueOf(roomInfo.getNumberOfChildren()));

        // Holders are recycled, so attaching a listener on each bind points this room's callbacks
        // at the holder that currently shows it.
        roomInfo.setMaxGuestListener(new RoomInfo.MaxReachedListener() {
            @Override
            public void onMaxCountReached(boolean isReached) {
                if (isReached) {
                    // Dimming is only visual; the plus views stay clickable, and the click
                    // handlers enforce the cap by showing a Snackbar instead.
                    holder.adultAddTv.setAlpha(0.5f);
                    holder.childAddTv.setAlpha(0.5f);
                } else {
                    holder.adultAddTv.setAlpha(1f);
                    holder.childAddTv.setAlpha(1f);
                }
            }

            @Override
            public void onAdultMinimumReached() {
                holder.adultSubtractTv.setEnabled(false);
                holder.adultSubtractTv.setAlpha(0.5f);
            }

            @Override
            public void onChildMinimumReached() {
                holder.childSubtractTv.setEnabled(false);
                holder.childSubtractTv.setAlpha(0.5f);
            }

            @Override
            public void canSubtractAdult() {
                holder.adultSubtractTv.setEnabled(true);
                holder.adultSubtractTv.setAlpha(1f);
            }

            @Override
            public void canSubtractChild() {
                holder.childSubtractTv.setEnabled(true);
                holder.childSubtractTv.setAlpha(1f);
            }
        });

        holder.adultAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalMembers = roomInfo.getTotalMemberCount();
                // The check uses the total before the increment; with a cap of 5, a total of 5
                // gives 6 > 5 and shows the message, while a total of 4 is allowed to reach 5.
                if ((totalMembers + 1) > MAX_CAPACITY_PER_ROOM) {
                    Snackbar.make(holder.adultAddTv,
                            "Up to " + MAX_CAPACITY_PER_ROOM + " guests allowed in 1 room. \nPlease add a new room.",
                            Snackbar.LENGTH_LONG).show();
                } else {
                    // The setter recomputes the total and fires the callbacks, and the rebind then
                    // refreshes the count text.
                    roomInfo.setNumberOfAdults(roomInfo.getNumberOfAdults() + 1);
                    notifyDataSetChanged();
                }
            }
        });

        holder.childAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalMembers = roomInfo.getTotalMemberCount();
                if ((totalMembers + 1) > MAX_CAPACITY_PER_ROOM) {
                    Snackbar.make(holder.childAddTv,
                            "Up to " + MAX_CAPACITY_PER_ROOM + " guests allowed in 1 room. \nPlease add a new room.",
                            Snackbar.LENGTH_LONG).show();
                } else {
                    // Same flow as the adult add, acting on the child count.
                    roomInfo.setNumberOfChildren(roomInfo.getNumberOfChildren() + 1);
                    notifyDataSetChanged();
                }
            }
        });

        holder.adultSubtractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onAdultMinimumReached disabling this view at one adult to stop further
                // decrements.
                roomInfo.setNumberOfAdults(roomInfo.getNumberOfAdults() - 1);
                notifyDataSetChanged();
            }
        });

        holder.childSubtractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onChildMinimumReached disabling this view at zero children.
                roomInfo.setNumberOfChildren(roomInfo.getNumberOfChildren() - 1);
                notifyDataSetChanged();
            }
        });

        // The delete icon is hidden when only one room remains, so this button can never empty the
        // list.
        if (mRoomInfoItemArrayList.size() != 1) {
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at the position captured at bind time, then renumbers the
                // rooms 1..n in list order; deleting room 2 of 3 turns the old room 3 into room 2.
                mRoomInfoItemArrayList.remove(position);

                for (int i = 0; i < mRoomInfoItemArrayList.size(); i++) {
                    RoomInfo item = mRoomInfoItemArrayList.get(i);
                    item.setRoomNumber(i + 1);
                }
                notifyDataSetChanged();
                // The instanceof test guards the cast, so the availability check runs only when
                // the registered listener is an AddRoomFragment.
                if (mItemFunctionListener != null && mItemFunctionListener instanceof AddRoomFragment) {
                    ((AddRoomFragment)mItemFunctionListener).checkAddRoomAvailability();
                }
            }
        });

        // Runs after the listener is attached, so the subtract and add views match the current
        // counts even when the holder was styled for another room.
        roomInfo.checkAllValidations();

        // True only for the last row when there is more than one room; with 3 rooms, only position
        // 2 qualifies.
        if ((position + 1) == mRoomInfoItemArrayList.size() && position != 0) {
            setFadeAnimation(holder.itemView);
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mRoomInfoItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        this.mItemFunctionListener = listener;
    }

    private void setFadeAnimation(View view) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView roomNumberCountTv;
        private TextView adultCountTv, adultAddTv, adultSubtractTv;
        private TextView childCountTv, childAddTv, childSubtractTv;
        private ImageView deleteTv;

        public ViewHolder(View view) {
            super(view);
            // Define click listener for the ViewHolder's View

            roomNumberCountTv = (TextView) view.findViewById(R.id.room_number_count_tv);

            adultCountTv = (TextView) view.findViewById(R.id.count_adult_tv);
            adultAddTv = (TextView) view.findViewById(R.id.positive_adult_tv);
            adultSubtractTv = (TextView) view.findViewById(R.id.negative_adult_tv);

            childAddTv = (TextView) view.findViewById(R.id.positive_children_tv);
            childSubtractTv = (TextView) view.findViewById(R.id.negative_children_tv);
            childCountTv = (TextView) view.findViewById(R.id.count_children_tv);
            deleteTv = (ImageView) view.findViewById(R.id.delete_room);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than at bind time; it can be
                    // RecyclerView.NO_POSITION while a layout update is pending.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, view);
                    }
                }
            });

        }
    }
}
