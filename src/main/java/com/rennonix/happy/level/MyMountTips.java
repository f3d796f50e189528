/*
 * Shows one expiry reminder for a mount (座驾) and records it as closed when a CloseMountTips event
 * arrives on UIBus. The view subscribes while attached to a window and unsubscribes on detach.
 * getMountTips builds the reminder text from the mount data and the tip that PrivilegeContorller
 * returns for the end time, and returns an empty string when no reminder applies.
 * MyMountTipsContent uses that empty result to decide which tips to create and bind.
 */
package com.rennonix.happy.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PrivilegeContorller;
import com.rennonix.happy.level.mount.UnLockedMountInfo;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.hc_reward_tips)
public class MyMountTips extends FrameLayout {
    @ViewById
    LinearLayout hcRechargeTips;
    @ViewById
    TextView hcTipsText;

    /**
     * Stored by bind and passed to L.saveMountTips on close; until bind runs they hold 0 and null.
     */
    int mountId ;
    String showAddress ;
    int userId ;

    public MyMountTips(Context context) {
        super(context);
    }

    public MyMountTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMountTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMountTips(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached, so detached tips stop receiving CloseMountTips events.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }


    /**
     * Needs hcTipsText injected, so the instance must come from MyMountTips_.build or from XML
     * inflation, not from a plain constructor.
     */
    public void bind(CharSequence tips,int mountId ,String showAddress,int userId){
        this.mountId = mountId;
        this.showAddress = showAddress;
        this.userId  = userId;
        hcTipsText.setText(tips);
        setVisibility(VISIBLE);
    }

    @Subscribe
    void on(OP.CloseMountTips op) {
        // Every attached tip receives the same event, so each passes its own userId, mountId and
        // showAddress to L.saveMountTips.
        L.saveMountTips(userId,mountId,showAddress);
    }


    @Click
    void hcRechargeTipsClicked() {

    }

    /**
     * Returns an empty string when there is no mount info, when PrivilegeContorller returns no tip
     * for the end time, or when the day count is negative. The caller skips any tip whose text is
     * empty.
     */
    public static CharSequence getMountTips(UnLockedMountInfo unLockedMountInfo, Hc.HC_MountInfo mountInfo) {
        if (mountInfo == null) return "";
        CharSequence str = "";
        PrivilegeContorller pc = Box .get(PrivilegeContorller.class);
        PrivilegeContorller.PrivilegeTime tip = pc.getMountTip(unLockedMountInfo.personalMountInfo.endTime);
        // State 5 takes the expired message; mount types 4 and 5 get no renew suffix in either
        // branch.
        if(unLockedMountInfo.personalMountInfo.state == 5 && tip != null){
            str = SpanUtils.concat("您的" , mountInfo.name, "座驾已经到期", mountInfo.type ==4||mountInfo.type==5 ?"":"，立即续费！");
        }
        else if (tip != null){
            int date = tip.getDate();
            if(date <0)return "";
            // The count is shown as date plus one, so a getDate of 0 reads as 1 day and 2 reads as
            // 3 days.
            str = SpanUtils.concat("您的" , mountInfo.name, "座驾还有",(date+1) + "天到期", mountInfo.type ==4||mountInfo.type==5 ?"":"，立即续费！");
        }
        return str;
    }
}
