/*
 * Shows a list of strings as medal items, one holder per entry with an image view and a text view.
 * Only the text view is filled in from the string.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import java.util.List;

public class MedalShowRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater ;
    List<String> mDataList;
    Context mContext;

    public MedalShowRoomAdapter(Context context, List<String> dataList) {
        mContext = context;
        // The list is kept by reference, not copied, so it must be non-null, and the caller's
        // later changes show up once the adapter is notified.
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override public int getItemCount() {
        return mDataList.size();
    }





    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder here always returns a MedalItemHolder, so this check passes for every
        // holder it creates.
        if(viewHolder instanceof MedalItemHolder) {
            String entity = mDataList.get(position);
            bindMedalItem(entity,(MedalItemHolder)viewHolder);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MedalItemHolder(mLayoutInflater.inflate(R.layout.medal_show_room, viewGroup, false));
    }

    void bindMedalItem(String entity, MedalItemHolder holder) {
        holder.hcTxtMedal.setText(entity);
    }

    public class MedalItemHolder extends RecyclerView.ViewHolder {
        ImageView hcImgMedal;
        TextView hcTxtMedal;

        public MedalItemHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding does no id lookups.
            hcImgMedal = (ImageView)itemView.findViewById(R.id.hcImgMedal);
            hcTxtMedal = (TextView)itemView.findViewById(R.id.hcTxtMedal);
        }
    }

}
