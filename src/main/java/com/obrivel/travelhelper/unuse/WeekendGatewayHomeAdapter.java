/*
 * RecyclerView adapter that inflates a_weekend_gateway rows, each showing a name, a subtitle and
 * an image, and forwards row clicks to an optional ItemFunctionListener. The constructor list
 * determines the item count until the first bind. onBindViewHolder then replaces the field with
 * StateManager's weekend list, so count and items come from the state afterwards. The two lists
 * must agree in length, because positions counted from one are used to index the other.
 */
package com.obrivel.travelhelper.unuse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateMiniItem;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class WeekendGatewayHomeAdapter extends RecyclerView.Adapter<WeekendGatewayHomeAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Only the last bound item is kept here; it is not read elsewhere.
     */
    private StateMiniItem mWeekendGateway;
    private ArrayList<StateMiniItem> mWeekendArrayList;
    /**
     * A null listener means row taps are ignored.
     */
    private ItemFunctionListener mItemFunctionListener;

    public WeekendGatewayHomeAdapter(Context context, ArrayList<StateMiniItem> trendingPlaceStateArrayList) {
        this.mContext = context;
        this.mWeekendArrayList = trendingPlaceStateArrayList;
    }

    @Override
    public WeekendGatewayHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_weekend_gateway, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Getting Data
        mWeekendArrayList = StateManager.getManager().getState().getWeekendArrayList();
        // The state list is indexed by a position counted from the field's previous contents, so
        // the lists must match in size.
        mWeekendGateway = mWeekendArrayList.get(position);

        // Setting Data
        holder.cityNameTv.setText(mWeekendGateway.getName());
        // The subtitle shows the item's id string rather than any separate description field.
        holder.citySubtitleTv.setText(mWeekendGateway.getId());

        // Loads the image through ImageProvider with the home-screen display options.
        ImageProvider.getInstance().getImageLoader().displayImage(
                mWeekendGateway.getImage(),
                holder.imgIv,
                ImageProvider.getInstance().getHomeScreenDisplayImageOptions()
        );
    }

    @Override
    public int getItemCount() {
        return mWeekendArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener mItemFunctionListener) {
        this.mItemFunctionListener = mItemFunctionListener;
    }

    /**
     * Child views are found once per holder, and both text views get Roboto Medium there, not on
     * each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgIv;
        private final TextView cityNameTv;
        private final TextView citySubtitleTv;

        public ViewHolder(View view) {
            super(view);

            imgIv = (ImageView) view.findViewById(R.id.img);
            cityNameTv = (TextView) view.findViewById(R.id.city_name);
            citySubtitleTv = (TextView) view.findViewById(R.id.city_subtitle);
            cityNameTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());
            citySubtitleTv.setTypeface(AppResources.getInstance(mContext).getFontRoboto_Medium());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A pending layout update can make this NO_POSITION (-1), which is passed to
                    // the listener unchanged.
                    int pos = getAdapterPosition();
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(pos, view);
                    }
                }
            });
        }
    }
}
