/*
 * Binds ExperienceOptionItem entries to cards that show the name, price, HTML-rendered details and
 * an image loaded with the tourist-destination options. Tapping a card opens an AlertDialog with
 * the option's name and full details and then notifies an optional ItemFunctionListener. The
 * dialog does not block, so the listener runs while the dialog is still on screen. The list is
 * held by reference, so the owner must notify the adapter after changing it.
 */
package com.obrivel.travelhelper.experience;

import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class ExperienceOptionAdapter extends RecyclerView.Adapter<ExperienceOptionAdapter.ViewHolder> {

    private ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList;
    private ItemFunctionListener mItemFunctionListener;

    public ExperienceOptionAdapter(ArrayList<ExperienceOptionItem> mExperienceOptionItemArrayList){

        // Keeps the caller's list, not a copy.
        this.mExperienceOptionItemArrayList = mExperienceOptionItemArrayList;
    }
    @Override
    public ExperienceOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_experience_item, parent, false);
        ExperienceOptionAdapter.ViewHolder viewHolder = new ExperienceOptionAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( ExperienceOptionAdapter.ViewHolder holder, int position) {
        ExperienceOptionItem item = mExperienceOptionItemArrayList.get(position);
        holder.expOptionTitleTv.setText(item.getName());
        holder.expOptionPriceTv.setText(item.getPrice());
        // Html.fromHtml turns the markup in the details into styled text; raw tags would otherwise
        // appear literally.
        holder.expOptionDetailTv.setText(Html.fromHtml(item.getDetails()));

        // Image loading goes through the shared ImageProvider loader, with the tourist-destination
        // options rather than the city options used by the other adapters.
        ImageProvider.getInstance().getImageLoader().displayImage(item.getImage(), holder.expOptionImageIv, ImageProvider.getInstance().getTouristDestinationOptions());
    }

    @Override
    public int getItemCount() {
        return mExperienceOptionItemArrayList.size();
    }

    public void setFunctionCallbackListener(ItemFunctionListener listener) {
        this.mItemFunctionListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView expOptionImageIv;
        private TextView expOptionTitleTv, expOptionDetailTv, expOptionPriceTv;

        public ViewHolder(View itemView) {
            super(itemView);
            expOptionImageIv = itemView.findViewById(R.id.exp_option_iv);
            expOptionTitleTv = itemView.findViewById(R.id.exp_option_title_tv);
            expOptionPriceTv = itemView.findViewById(R.id.exp_option_price_tv);
            expOptionDetailTv = itemView.findViewById(R.id.exp_option_detail_tv);

            // show the option details in a dialog, then notify the listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Unlike the other adapters, this one rejects NO_POSITION itself, before it
                    // indexes the list, so no dialog is built for a stale tap.
                    int position =  ViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Uses the context of the tapped view so that the dialog belongs to the window
                    // showing the list.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(v.getContext());
                    builder1.setTitle(mExperienceOptionItemArrayList.get(position).getName());
                    builder1.setMessage(Html.fromHtml(mExperienceOptionItemArrayList.get(position).getDetails()));
                    // Cancelable, so the back key or the Ok button closes the dialog.
                    builder1.setCancelable(true);

                    builder1.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closes the dialog; nothing else happens on Ok.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    // show returns immediately, so the listener call below does not wait for the
                    // user to close the dialog.
                    alert11.show();

                    // The listener is optional and receives the position that has already been
                    // validated.
                    if (mItemFunctionListener != null) {
                        mItemFunctionListener.onItemClick(position, v);
                    }

                }
            });

        }
    }
}
