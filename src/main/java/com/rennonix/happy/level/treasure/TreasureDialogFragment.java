/*
 * Shows a dialog with one icon per reward of a treasure chest. newInstance stores the reward array
 * in a static field. onCreateDialog inflates hc_collect_treasure_window, adds an ImageView for
 * each reward to the WordWrapView, and makes the close button dismiss the fragment. Each icon's
 * bitmap is fetched through HcImageLoader by gift id and set before the view is added.
 */
package com.rennonix.happy.level.treasure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.WordWrapView;

/**
 * 收起宝箱提示
 */

public class TreasureDialogFragment extends DialogFragment{

    View layout;
    /**
     * Set by newInstance and shared by every instance. It is not kept in the arguments Bundle, so it
     * is null when the fragment is restored in a new process; onCreateDialog then adds no icons.
     */
    static Hc.HC_TreasureChestRewardInfo[] info;
    Context mContext;

    public static TreasureDialogFragment newInstance(Hc.HC_TreasureChestRewardInfo[] hc_treasureChestRewardInfo) {
        TreasureDialogFragment frag = new TreasureDialogFragment();
        info = hc_treasureChestRewardInfo;
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view to the
        // dialog.
        layout = getActivity().getLayoutInflater().inflate(R.layout.hc_collect_treasure_window, null);
        WordWrapView hcTreasureDetailCells = (WordWrapView) layout.findViewById(R.id.hcTreasureDetailCells);

        Button button = (Button) layout.findViewById(R.id.hcBtnClose);

        if (info != null) {
            // Icons are added in array order; an empty array leaves the wrapping view with no
            // children.
            for (Hc.HC_TreasureChestRewardInfo hc_treasureChestRewardInfo : info){
                ImageView imageView = new ImageView(mContext);
                loadBitmap(imageView, hc_treasureChestRewardInfo);
                hcTreasureDetailCells.addView(imageView);
            }
        }
        builder.setView(layout);
        final AlertDialog myDialog = builder.create();
        myDialog.show();

        layout.findViewById(R.id.hcBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return myDialog;
    }

    void setImag(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    void loadBitmap(ImageView imageView, Hc.HC_TreasureChestRewardInfo hc_treasureChestRewardInfo){
        // The bitmap for this reward's giftId comes back from syncLoadGift and is set on the view
        // within this same call.
        Bitmap bitmap = HcImageLoader.syncLoadGift(mContext, hc_treasureChestRewardInfo.giftId, true);
        setImag(imageView, bitmap);
    }
}
