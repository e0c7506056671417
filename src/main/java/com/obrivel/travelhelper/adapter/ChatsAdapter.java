package com.obrivel.travelhelper.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.db.EyrContract;

/**
 * Traveller messages (rows of the travelers_messages table) as chat bubbles: messages received
 * from other travellers (is_me "no") on the left, the user's own on the right. A message sent
 * with a location shows it under the text ("NA" means none).
 */
public class ChatsAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    public ChatsAdapter(Context context, Cursor cursor) {
        // No auto-requery: the host's loader delivers fresh cursors through swapCursor.
        super(context, cursor, 0);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_chat_message_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout bubble = (LinearLayout) view.findViewById(R.id.chat_bubble_ll);
        TextView message = (TextView) view.findViewById(R.id.chat_message_tv);
        TextView location = (TextView) view.findViewById(R.id.chat_location_tv);

        message.setText(cursor.getString(cursor.getColumnIndexOrThrow(
                EyrContract.TableTravelerMessages.COLUMN_MESSAGE)));

        String isMe = cursor.getString(cursor.getColumnIndexOrThrow(
                EyrContract.TableTravelerMessages.IS_ME));
        boolean received = isMe == null || isMe.equalsIgnoreCase("no");
        ((LinearLayout) view).setGravity(received ? Gravity.START : Gravity.END);
        bubble.setBackgroundResource(received ? R.drawable.comment_bg_left : R.drawable.comment_bg_right);

        String lat = cursor.getString(cursor.getColumnIndexOrThrow(
                EyrContract.TableTravelerMessages.COLUMN_LAT));
        String lon = cursor.getString(cursor.getColumnIndexOrThrow(
                EyrContract.TableTravelerMessages.COLUMN_LON));
        if (lat == null || lon == null || lat.equalsIgnoreCase("NA") || lon.equalsIgnoreCase("NA")) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText("Location: " + lat + ", " + lon);
        }
    }
}
