/*
 * Binds forum comments into a chat-style list with three row layouts. The layout for each row is
 * chosen from the comment's own position value: 0 is left, 1 is right and 2 is center. Each bind
 * fills in the text, shows or hides the comment image and opens it full screen on tap, styles left
 * rows from admins and renames right rows posted by the current user. When the last row is bound,
 * the adapter tells the listener so that the caller can react, for example by loading more. The
 * two counters only number the log lines.
 */
package com.obrivel.travelhelper.travelforum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.FullScreenImageActivity;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;

public class ForumChatAdapter extends RecyclerView.Adapter<ForumChatAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TravelForumCommentItem> mTravelForumCommentsItems ;
    private ItemFunctionListener mItemFunctionListener;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    private final static String TAG = "ForumChatFragment";
    /**
     * Incremented on every create and every bind, and used only in log messages.
     */
    private int counterOnCreateViewHolder =0;
    private int counterOnBindViewHolder =0;

    public ForumChatAdapter(ArrayList<TravelForumCommentItem> travelForumCommentItems, Context context){
        this.mTravelForumCommentsItems = travelForumCommentItems;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        TravelForumCommentItem travelForumCommentItem = mTravelForumCommentsItems.get(position);
        return travelForumCommentItem.getPosition();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView travelImageIv;
        private TextView travelDescTv;
        private TextView travelDateTv;
        private TextView postedByNameTv;

        public ViewHolder(View view) {
            super(view);
            // This field holds the comment bubble bg_comment_rl, not the row root.
            // onBindViewHolder sets its background.
            this.view = view.findViewById(R.id.bg_comment_rl);
            travelImageIv = (ImageView) view.findViewById(R.id.travel_image_iv);
            travelDescTv = (TextView) view.findViewById(R.id.travel_text_tv);
            travelDateTv = (TextView) view.findViewById(R.id.travel_date_tv);
            postedByNameTv = (TextView) view.findViewById(R.id.postedby_name_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        ObrivelLogger.i(TAG, "onCreateViewHolder " + ++counterOnCreateViewHolder);
        switch (viewType) {
            case LEFT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_left_forum_chat, viewGroup, false);
                break;
            case RIGHT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_right_forum_chat, viewGroup, false);
                break;
            case CENTER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_center_forum_chat, viewGroup, false);
                break;
        }
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        ObrivelLogger.i(TAG, "onBindViewHolder " + ++counterOnBindViewHolder);

        // With 10 comments, binding index 9 calls onLastItemReached(9). This happens on every bind
        // of the last row, including rebinds after scrolling back.
        if((i+1) == mTravelForumCommentsItems.size())
        {
            if(mItemFunctionListener!=null)
            {
                mItemFunctionListener.onLastItemReached(i);
            }
        }

        final TravelForumCommentItem travelForumCommentItem = mTravelForumCommentsItems.get(i);
        viewHolder.travelDescTv.setText(travelForumCommentItem.getUpdateContent());
        viewHolder.travelDateTv.setText(travelForumCommentItem.getCreatedOn());
        viewHolder.postedByNameTv.setText(travelForumCommentItem.getUsername());

        // The flag is compared as a string. Exactly "0" hides the image, and any other value shows
        // it.
        if(travelForumCommentItem.getHasImage().equals("0"))
        {
            viewHolder.travelImageIv.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.travelImageIv.setVisibility(View.VISIBLE);
            // A new listener is set on each bind and captures this row's item, so a recycled
            // holder opens the image of the comment it now shows.
            viewHolder.travelImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    intent.putExtra("url", travelForumCommentItem.getImage());
                    context.startActivity(intent);
                }
            });

            ImageProvider.getInstance().getImageLoader().displayImage(travelForumCommentItem.getImage(), viewHolder.travelImageIv, ImageProvider.getInstance().getAdvancedOptions());
        }
        // Center rows keep the layout's defaults. A left row sets its background in both branches,
        // so a recycled holder never keeps the admin look from an earlier comment. A right row
        // replaces the name from getUsername with "You" when the comment's creator matches the
        // signed-in user number.
        switch (travelForumCommentItem.getPosition()) {
            case ForumChatAdapter.LEFT:
                if (travelForumCommentItem.getIsAdmin().equals("1"))
                {
                    viewHolder.view.setBackground(context.getResources().getDrawable(R.drawable.comment_bg_admin));
                    viewHolder.postedByNameTv.setText("Admin");
                }
                else {
                    viewHolder.view.setBackground(context.getResources().getDrawable(R.drawable.comment_bg_left));
                }
                break;
            case ForumChatAdapter.RIGHT:
                if(travelForumCommentItem.getCreatedBy().equals(SystemManager.getUserNumber())) {
                    viewHolder.postedByNameTv.setText("You");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The size of the comment list passed to the constructor, which the same list's get calls
        // index into.
        return mTravelForumCommentsItems.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        // May stay unset, in which case the last-row notice in onBindViewHolder is skipped.
        this.mItemFunctionListener = listener;
    }

}
