/*
 * Shows a dismissible scrolling banner that reminds the user of queued privilege items, one at a
 * time. start asks PrivilegeContorller for a user's items and, when the answer is non-empty,
 * replaces the queue and calls showPrivilege, which renders the head item and arms a one-shot
 * timer. The timer, the close button and the text click each mark the head item as reminded
 * through savePrivilegeData and remove it. The timer and the close button then move on to the next
 * item, while the text click opens a store tab and stops there. The view is registered on UIBus
 * only while attached to a window.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.MarqueeText;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayDeque;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_privilege_marquee_view)
public class PrivilegeMarqueeTextView extends FrameLayout {

    @ViewById
    MarqueeText hcPrivilegeRemind;
    @ViewById
    ImageView hcCloseBtn;
    @ViewById
    RelativeLayout hcPrivilegeRemindLayout;

    PrivilegeContorller.PrivilegeDataItem privilegeDataItem;

    /**
     * Labels indexed by the item type from getType(): types 0, 1 and 2 select the first, second
     * and third entry, matching the type cases in hcPrivilegeRemindClicked.
     */
    String types[] = {"会员","SVIP","骑士"};
    /**
     * Type of the item last rendered by showPrivilege; holds Integer.MIN_VALUE until the first
     * render.
     */
    int index = Integer.MIN_VALUE;

    /**
     * Single timer shared by showPrivilege, hcPrivilegeRemindClicked and release; stop() is called
     * on it before each new oneShot is armed.
     */
    Task autoDisappearTask = Task.create();

    /**
     * Queue of items still to be shown, with the head being the item on screen; start replaces the
     * whole deque rather than appending to it.
     */
    ArrayDeque<PrivilegeContorller.PrivilegeDataItem>  privilegeDataItems = new ArrayDeque<>();

    public PrivilegeMarqueeTextView(Context context) {
        super(context);
    }

    public PrivilegeMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivilegeMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrivilegeMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView () {

    }

    @Click
    void hcCloseBtnClicked () {
        //点击一次标记当前特权为已提醒
        Box.get(PrivilegeContorller.class).savePrivilegeData(privilegeDataItems.getFirst(), true);
        privilegeDataItems.removeFirst();
        // Hides all three views before calling showPrivilege: if the queue is now empty,
        // showPrivilege returns early and the banner stays hidden; otherwise it shows the views
        // again with the next item.
        ViewUtils.batchSetVisibility(View.GONE, hcCloseBtn,  hcPrivilegeRemind, hcPrivilegeRemindLayout);
        showPrivilege();
    }

    @Click
    void hcPrivilegeRemindClicked () {

        // With no queued item, the click still opens the store on the Member tab, passing 0 as the
        // target uid.
        if (privilegeDataItems == null || privilegeDataItems.size() == 0) {
            StoreActivity.startForStore(getContext(), StoreTabType.Member.value, 0);
            return;
        }
        // Picks the store tab from the head item's type: 0 gives Member, 1 Vip and 2 Guard, and
        // any other value falls back to Member; each branch passes the item's targetUid.
        switch (privilegeDataItems.getFirst().getType()) {
            case 0 :
                StoreActivity.startForStore(getContext(), StoreTabType.Member.value, privilegeDataItems.getFirst().targetUid);
                break;
            case 1 :
                StoreActivity.startForStore(getContext(), StoreTabType.Vip.value, privilegeDataItems.getFirst().targetUid);
                break;
            case 2 :
                StoreActivity.startForStore(getContext(), StoreTabType.Guard.value, privilegeDataItems.getFirst().targetUid);
                break;

            default:
                StoreActivity.startForStore(getContext(), StoreTabType.Member.value, privilegeDataItems.getFirst().targetUid);

        }
        // Stops the pending auto-hide so its callback does not consume this item as well. Unlike
        // the close button, this path does not call showPrivilege, so the remaining items stay
        // queued.
        autoDisappearTask.stop();
        ViewUtils.batchSetVisibility(View.GONE, hcCloseBtn,  hcPrivilegeRemind, hcPrivilegeRemindLayout);

        //点击一次标记当前特权为已提醒
        Box.get(PrivilegeContorller.class).savePrivilegeData(privilegeDataItems.getFirst(), true);
        privilegeDataItems.removeFirst();

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with UIBus.unregister in onDetachedFromWindow, so the registration lasts only
        // while the view is attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    public void start (int targetUid) {
         //再重置一次，防止没有进入到showPrivilege中重置
         ViewUtils.batchSetVisibility(View.GONE, hcCloseBtn,  hcPrivilegeRemind, hcPrivilegeRemindLayout);
         // A uid of 0 skips the request, and the banner stays hidden by the line above.
         if (targetUid != 0) {
            Box.get(PrivilegeContorller.class).requestUserPrivilege(targetUid, new ICallback<ArrayDeque<PrivilegeContorller.PrivilegeDataItem>>() {
                @Override
                public void onSuccess() {
                    ArrayDeque<PrivilegeContorller.PrivilegeDataItem> temp =  getResult();
                    // A null or empty result leaves the current queue and banner untouched.
                    if (temp  != null && temp.size() > 0){
                        privilegeDataItems = getResult();
                        showPrivilege();
                    }
                }
            });
        }
    }

    public void release(){
        // Cancels only the auto-hide timer; the queue and view visibility are left as they are.
        autoDisappearTask.stop();
    }

    private void showPrivilege () {
        // With an empty or null queue nothing is shown and no timer is armed, which ends the chain
        // of timer callbacks below.
        if (privilegeDataItems == null || privilegeDataItems.size() == 0) {
            return;
        }

        autoDisappearTask.stop();
        // When the 5000 delay runs out, the callback hides the banner, marks the head item
        // reminded, drops it and calls showPrivilege again, so the queue is walked one item per
        // timer period until it is empty.
        autoDisappearTask.oneShot(5000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                ViewUtils.batchSetVisibility(View.GONE, hcCloseBtn,  hcPrivilegeRemind, hcPrivilegeRemindLayout);
                Task.Result r = Task.Result.Stop;
                if (Box.get(PrivilegeContorller.class) != null && privilegeDataItems != null && privilegeDataItems.size()!=0) {
                    Box.get(PrivilegeContorller.class).savePrivilegeData(privilegeDataItems.getFirst(), true);
                    privilegeDataItems.removeFirst();
                    showPrivilege();
                }
                return r;
            }
        });

        index = privilegeDataItems.getFirst().getType();
        String str = "您的";
        // Type 2 items name the room through targetName in the prefix; every other type uses the
        // short prefix.
        if (index == 2)
            str  =  "您在【" + privilegeDataItems.getFirst().targetName + "】直播间的";


        str += "【" + types[index]+"】";

        String str1  = "现在续费>>";
        // The action suffix depends on whether the privilege has expired; both choices are six
        // characters long, which the span split below relies on.
        if (privilegeDataItems.getFirst().getPrivilegeTime().isExpire()) {
            str1  = "重新开通>>";
        }

        int dayNun = privilegeDataItems.getFirst().getPrivilegeTime().getDate();
        // If expired, an expired notice is added. If the day value is negative but not expired, no
        // day text is added. Otherwise the count shown is getDate() plus one, so a value of 0
        // displays 1 day.
        if (dayNun < 0 || privilegeDataItems.getFirst().getPrivilegeTime().isExpire()){
            if (privilegeDataItems.getFirst().getPrivilegeTime().isExpire()) {
                str += "特权已经过期,";
            }

        }else{
            str += "特权还有"+(dayNun + 1) + "天到期，";
        }

        str += str1;
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(L.color(R.color.hc_tipscolor));
        // Splits the colors at length minus 6: everything before the six-character action suffix
        // is white, and the suffix uses hc_tipscolor. For a 20-character string, white covers 0 to
        // 14 and the tip color covers 14 to 20.
        style.setSpan(foregroundColorSpan,0,str.length()-6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan1,str.length()-6,str.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        hcPrivilegeRemind.setText(style);

        ViewUtils.batchSetVisibility(View.VISIBLE, hcCloseBtn,  hcPrivilegeRemind, hcPrivilegeRemindLayout);
        hcPrivilegeRemind.setForceMarquee(true);
    }

}
