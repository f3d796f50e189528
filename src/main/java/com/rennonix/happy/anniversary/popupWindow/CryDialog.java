/*
 * Dialog telling the user which friend robbed their red packet, with a close icon and a button
 * that joins a channel. The nested Builder holds a title, a message and a content view, but only
 * create produces a dialog. create inflates hc_anniversary_robbed_money_view, fills in the
 * friend's picture, name and robbed amount from the detail info, and wires both clicks to dismiss
 * the dialog. CryDialog itself also dismisses when StrategyShowView calls onClosed.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;
import com.rennonix.happy.widget.SpanUtils;

public class CryDialog extends Dialog implements StrategyShowView.CloseListener{
    public CryDialog(Context context) {
        super(context);
    }

    public CryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClosed() {
        dismiss();
    }

    public static class Builder{

        private Context context;
        private String message;
        private String title;
        private View contentView;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setMessage(int message){
            // Resolves the resource id to text at once through the Builder's Context and stores it
            // as a plain String.
            this.message = context.getText(message).toString();
            return this;
        }


        public Builder setTitle(int title){
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContentView(View v){
            this.contentView = v;
            return this;
        }

        /**
         * Returns null until setContentView or create has stored a view.
         */
        public View getContentView(){
            return contentView;
        }

        /**
         * Creates the dialog showing the friend who robbed the user's red packet.
         * @return CryDialog, or null when there is no rob info or no push from friends
         */
        public CryDialog create(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends){
            Hc.HC_FriendRedPacketFriendRobInfo friends = info.rsp.friendRobInfo;
            // Both checks run before anything is inflated, so a null result does no view work.
            if (friends == null)return null;
            if (!pushRobbedFromFriends) return null;

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the CryDialog with the custom Theme
            final CryDialog dialog = new CryDialog(context,R.style.CustomDialog);
            // Touching outside the dialog also cancels it, besides the close icon and the commit
            // button.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.hc_anniversary_robbed_money_view, null);
            // Adds the layout here; setContentView below sets this same view again as the content.
            dialog.addContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            RoundedImageView hcFriendImage = (RoundedImageView) layout.findViewById(R.id.hcFriendImage);
            Button hcBtnCommit = (Button) layout.findViewById(R.id.hcBtnCommit);
            TextView hcFriendRobbendTxt = (TextView) layout.findViewById(R.id.hcFriendRobbendTxt);
            TextView hcFriendName = (TextView) layout.findViewById(R.id.hcFriendName);
            ImageView hcClosed = (ImageView) layout.findViewById(R.id.hcClosed);
            RelativeLayout hcFriendInfoLayout = (RelativeLayout) layout.findViewById(R.id.hcFriendInfoLayout);
            RelativeLayout hcMoneyContent = (RelativeLayout) layout.findViewById(R.id.hcMoneyContent);

            hcBtnCommit.setText("去报复！");
            hcBtnCommit.setGravity(Gravity.CENTER);
            // friends.cnt is in hundredths, so 550 shows as 5.50 in the middle span.
            double value = friends.cnt / 100d;

            HcImageLoader.loadUserImage(hcFriendImage,friends.uid,"");
            hcFriendName.setText(friends.name);

            // Three spans at 11 dp each: the lead-in text and the unit in white, with the amount
            // between them in the hc_ffe627 color.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The size is cut to an int after multiplying. At 2.75 px per dp, the text is 30 px.
            builder.append(SpanUtils.concat(SpanUtils.getFontString("抢了你 ", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
            builder.append(SpanUtils.concat(SpanUtils.getFontString(String.format("%.2f",value), (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_ffe627))));
            builder.append(SpanUtils.concat(SpanUtils.getFontString("元", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
            hcFriendRobbendTxt.setText(builder);
            hcFriendInfoLayout.setVisibility(View.VISIBLE);
            hcMoneyContent.setVisibility(View.VISIBLE);

            hcClosed.setVisibility(View.VISIBLE);
            hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            hcBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins a channel with the current user's id, zeros and false as the other
                    // arguments, and sets both AnniversaryController panel flags before the dialog
                    // is dismissed.
                    Box.get(ChannelController.class).tryJoinChannelWithFriendRedPacket(dialog.getContext(), 0, Box.get(UserController.class).getUserId(), 0, false);
                    Box.get(AnniversaryController.class).setDirectShowAnniversaryPanel(true);
                    Box.get(AnniversaryController.class).setDelayShowAnniversaryPanel(true);
                    dialog.dismiss();
                }
            });

            if (contentView != null){

            }


            // Setting the content view after addContentView leaves this layout as the dialog's
            // only content.
            dialog.setContentView(layout);
            // Calls the Builder's own setContentView, storing the inflated layout so
            // getContentView returns it after create.
            setContentView(layout);
            return dialog;
        }


    }
}
