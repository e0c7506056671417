/*
 * Binds forum threads from a shared list into rows showing question, reply count, date and user
 * name. It reports two events to an optional ItemFunctionListener: binding the final row, which
 * callers use to load the next page, and a tap on any row with its adapter position. Both events
 * are skipped while no listener is set.
 */
package com.obrivel.travelhelper.travelforum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;

import java.util.ArrayList;

public class ForumListAdapter extends RecyclerView.Adapter<ForumListAdapter.ViewHolder> {

    private ArrayList<TravelForumItem> mTravelForumItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    /**
     * Keeps the caller's list reference, so the caller changes the rows by editing that list and
     * notifying the adapter.
     */
    public ForumListAdapter(ArrayList<TravelForumItem> travelForumItemArrayList) {
        mTravelForumItemArrayList = travelForumItemArrayList;
    }

    @Override
    public ForumListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ForumListAdapter.ViewHolder holder, int position) {
        // Example: with 20 items, binding position 19 reports the last row; this fires again on
        // every rebind of that row.
        if (position + 1 == mTravelForumItemArrayList.size()) {
            if (mItemFunctionListener != null) {
                mItemFunctionListener.onLastItemReached(position);
            }
        }

        TravelForumItem travelForumItem = mTravelForumItemArrayList.get(position);
        holder.mQuesTv.setText(travelForumItem.getUpdateContent());
        holder.mReplyTv.setText(travelForumItem.getTotReplies() + "");
        holder.mDateTv.setText(travelForumItem.getCreatedOn());
        holder.mNameTv.setText(travelForumItem.getUsername());
    }

    @Override
    public int getItemCount() {
        return mTravelForumItemArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mQuesTv, mReplyTv, mDateTv, mNameTv;

        public ViewHolder(View itemView) {
            super(itemView);

            mQuesTv = itemView.findViewById(R.id.question_tv);
            mReplyTv = itemView.findViewById(R.id.reply_tv);
            mDateTv = itemView.findViewById(R.id.date_tv);
            mNameTv = itemView.findViewById(R.id.name_tv);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the position through unchecked; during a pending layout update it can
                    // be RecyclerView.NO_POSITION.
                    int position = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }
                }
            });
        }
    }

    /**
     * Can be set at any time; events before that are dropped.
     */
    public void setFunctionCallbackListener(ItemFunctionListener itemFunctionListener) {
        mItemFunctionListener = itemFunctionListener;
    }
}
