/*
 * Shows the user's owned mounts as a sideways-scrolling single row, with a detail panel for the
 * selected one. bind resolves each personal entry through LevelController, records the entry in
 * state 4 as curSetMount, pads a lone entry with an empty placeholder, and restores the selection
 * from MountsActivity.curSelectMountId. A selection, made either at bind or through a
 * ChooseMountItem event from UIBus, goes through refreshMountInfo. That method calls
 * refreshMountData to move the isChoosed flag and set curMount before filling the panel. Both
 * buttons act on curMount, so a selection must have been refreshed before either is clicked.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.MyMountTips;
import com.rennonix.happy.level.consume.ConsumeActivity;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.MyGridLayoutManager;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.StatController;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_moun_view_cell)
public class MyMountCell extends FrameLayout {

    private String TAG = "MyMountCell";
    @ViewById
    ImageView hcHasMounted;
    @ViewById
    ImageView hcMyMountIcon;
    @ViewById
    TextView hcMyMountNameText;
    @ViewById
    TextView hcMyMountSkillText;
    @ViewById
    TextView hcMyMountDecText;
    @ViewById
    TextView hcCalledTextView;
    @ViewById
    Button hcCallMountBtn;
    @ViewById
    Button hcSetMountBtn;
    @ViewById
    RecyclerView hcUnLockedMountList;
    @ViewById
    MyMountTips hcMyMountTips;
    @ViewById
    TextView hcCallMountDescText;
    @ViewById
    TextView hcCallMountPrice;
    @ViewById
    FrameLayout hcCellView;
    @ViewById
    TextView hcHasMountedText;
    /**
     * Rebuilt on every bind. An entry whose fields are all null is the placeholder added when
     * there is only one mount.
     */
    List<UnLockedMountInfo> mountInfos;
    UnlockedMountListAdapter unlockedMountListAdapter;
    /**
     * Reset to null at the start of each bind and set from the entry in state 4. It drives the
     * has-mounted text, the mounted marker and the set button.
     */
    Hc.HC_MountInfo curSetMount;
    /**
     * The mount last matched in refreshMountData. Both click handlers and the name suffix read it.
     */
    Hc.HC_MountInfo curMount;
    /**
     * One-shot timer that hides the tips 3000 ms after getMountTips. It is stopped on detach.
     */
    Task removeMountTipsTask = Task.create();
    /**
     * Static, so it is shared by every cell. Once any cell sees a horizontal scroll, the stat
     * event is not sent again while the class stays loaded.
     */
    static boolean firstScroll = true;

    MyGridLayoutManager layoutManager;

    /**
     * Chosen in hcCallMountBtnClicked: this one when DebugConst.isRelease is false, the next one
     * otherwise.
     */
    String innerLargePurchaseUrl = "http://192.168.8.4:8080/hc/2017PayActivity/index.html";
    String largePurchaseUrl = "https://live.example/m/large/index.html";

    public MyMountCell(Context context) {
        super(context);
    }

    public MyMountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMountCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(List<Hc.HC_PersonalMountInfo> personalMountInfos) {
        // Index of MountsActivity.curSelectMountId within mountInfos. It stays 0 when that id is
        // absent.
        int curSelectPos = 0;

        if (DebugConst.isRelease) {
            // In release builds a null or empty list returns before anything changes, so the cell
            // keeps its previous contents and visibility.
            if (personalMountInfos == null || personalMountInfos.size() == 0) return;
        }

        hcCellView.setVisibility(View.VISIBLE);

        //更新非锁定坐骑信息
        mountInfos = new ArrayList<>();
        curSetMount = null;
        LevelController levelController = Box.get(LevelController.class);
        for (int i = 0; i < personalMountInfos.size(); i++) {
            Hc.HC_PersonalMountInfo hc_personalMountInfo = personalMountInfos.get(i);
            // Entries whose id LevelController cannot resolve are dropped, so indices in
            // mountInfos need not match the input list.
            Hc.HC_MountInfo mountInfo = levelController.getMountInfo(hc_personalMountInfo.id);
            if (mountInfo != null) {
                // State 4 marks the mount that is currently set. If several entries have it, the
                // last one wins. If none has it, curSetMount stays null.
                if (hc_personalMountInfo.state == 4) {
                    curSetMount = mountInfo;
                }

                UnLockedMountInfo unLockedMountInfo = new UnLockedMountInfo();
                unLockedMountInfo.personalMountInfo = hc_personalMountInfo;
                unLockedMountInfo.mountInfo = mountInfo;
                mountInfos.add(unLockedMountInfo);

                if (mountInfo.id == MountsActivity.curSelectMountId) {
                    // The index is size minus one because the item was just appended.
                    curSelectPos = mountInfos.size() - 1;
                }
            }
        }


        ViewGroup.LayoutParams layoutParams = hcUnLockedMountList.getLayoutParams();
        // The result is negative until all the 113 dp cells but one exceed the screen width.
        // Example: with one dp as one pixel and a 360-pixel screen, 4 mounts give 452 - 360 - 113
        // = -21, so WRAP_CONTENT; 5 mounts give 565 - 360 - 113 = 92, so MATCH_PARENT. The count
        // is taken before any placeholder is added.
        int showWidth = (int) (L.dimen(R.dimen.hc_one_dp) * 113 * mountInfos.size()) - DisplayUtils.getScreenWidth(getContext()) - (int) (L.dimen(R.dimen.hc_one_dp) * 113);
        if (showWidth >= 0) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        hcUnLockedMountList.setLayoutParams(layoutParams);

        // A single mount gets an empty placeholder entry as a second cell. refreshMountInfo
        // returns early for it, and refreshMountData skips it.
        if (mountInfos.size() == 1) {
            UnLockedMountInfo unLockedMountInfo = new UnLockedMountInfo();
            unLockedMountInfo.personalMountInfo = null;
            unLockedMountInfo.mountInfo = null;
            mountInfos.add(unLockedMountInfo);
        }

        // The panel refreshes only for a non-empty list. curSelectPos then points at a real entry,
        // because the placeholder can only be last.
        if (mountInfos.size() > 0) {
            refreshMountInfo(mountInfos.get(curSelectPos));
            unlockedMountListAdapter.setMountList(mountInfos);
            hcUnLockedMountList.setLayoutManager(layoutManager);
            hcUnLockedMountList.setAdapter(unlockedMountListAdapter);
        }

        // Runs even for an empty list. The offset is the value the scroll listener last stored.
        layoutManager.scrollToPositionWithOffset(curSelectPos, MountsActivity.CURRENT_SELECT_OFFSET);

    }


    /**
     * Jumps straight to the position on SDK levels below FROYO, and animates the scroll otherwise.
     */
    private void setGridViewPos(int pos) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            hcUnLockedMountList.scrollToPosition(pos);

        } else {
            hcUnLockedMountList.smoothScrollToPosition(pos);

        }

    }

    private void initRecyclerView() {
        // A span count of 1 with horizontal orientation gives one row that scrolls sideways. The
        // adapter must already exist, which onAfterView ensures.
        layoutManager = new MyGridLayoutManager(getContext(), 1);
        layoutManager.setSmoothScrollbarEnabled(true);
        hcUnLockedMountList.setNestedScrollingEnabled(true);
        layoutManager.setOrientation(MyGridLayoutManager.HORIZONTAL);
        hcUnLockedMountList.setVerticalFadingEdgeEnabled(false);
        hcUnLockedMountList.setLayoutManager(layoutManager);
        hcUnLockedMountList.setAdapter(unlockedMountListAdapter);
        initEvents();
    }

    private void initEvents() {
        hcUnLockedMountList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On each scroll state change, the adapter position of the first attached child is
                // stored in MountsActivity.CURRENT_SELECT_OFFSET. bind later passes that value to
                // scrollToPositionWithOffset.
                View firstChild = layoutManager.getChildAt(0);
                if (firstChild != null) {
                    MountsActivity.CURRENT_SELECT_OFFSET = layoutManager.getPosition(firstChild);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only horizontal movement counts. A callback with dx 0, such as the one sent
                // after a layout pass, leaves the flag set.
                if (firstScroll) {
                    if (dx != 0) {
                        StatController.event("FirstScrollHostList");
                        firstScroll = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets onChooseMountItem receive events, and it lasts only while the view is
        // attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending hide of the tips before the cell leaves the bus.
        removeMountTipsTask.stop();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // The adapter is created before initRecyclerView because that method attaches it to the
        // list.
        unlockedMountListAdapter = new UnlockedMountListAdapter();
        initRecyclerView();
    }

    @Subscribe
    void onChooseMountItem(OP.ChooseMountItem op) {
        // Receives the entry chosen in the list through UIBus and refreshes the panel for it.
        refreshMountInfo(op.unLockedMountInfo);
    }


    /**
     * Fills the detail panel, and the order of steps matters. refreshMountData sets curMount,
     * which the name line reads. The buy description is built from the button text chosen by the
     * state branch. The type 4 and type 5 blocks run last, so their texts override the state-based
     * ones.
     */
    void refreshMountInfo(UnLockedMountInfo unLockedMountInfo) {
        if (unLockedMountInfo == null
                || unLockedMountInfo.personalMountInfo == null
                || unLockedMountInfo.mountInfo == null) {
            return;
        }
        hcUnLockedMountList.setVisibility(View.VISIBLE);
        refreshMountData(unLockedMountInfo.mountInfo.id);
        hcHasMountedText.setText(curSetMount != null ?
                L.S(R.string.has_mount) + curSetMount.name
                : L.S(R.string.no_set_mount));

        // Entries outside states 2 and 5 get the owned layout with an expiry date. States 2 and 5
        // get the call layout, with no set button.
        if (unLockedMountInfo.personalMountInfo.state != 2
                && unLockedMountInfo.personalMountInfo.state != 5) {
            hcCallMountBtn.setText(L.S(R.string.hc_feed_mount));
            hcCalledTextView.setVisibility(VISIBLE);
            hcCalledTextView.setText("已购买");
            // The set button hides when this mount is already the set one, and shows when none is
            // set.
            hcSetMountBtn.setVisibility(
                    curSetMount != null && unLockedMountInfo.mountInfo.id == curSetMount.id
                            ? GONE :
                            VISIBLE
            );
            hcMyMountDecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            hcMyMountDecText.setText("有效期：" + DateUtil.getParseTime(unLockedMountInfo.personalMountInfo.endTime));
        } else {
            hcCalledTextView.setVisibility(GONE);
            hcCallMountBtn.setText(L.S(R.string.call_des));
            hcMyMountDecText.setText(L.S(R.string.call_mount));
            hcMyMountDecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            hcSetMountBtn.setVisibility(GONE);
        }
        // The has-mounted text and the mounted marker swap visibility on the same test.
        hcHasMountedText.setVisibility(
                (curSetMount != null && unLockedMountInfo.mountInfo.id == curSetMount.id) ?
                        GONE : VISIBLE
        );
        hcHasMounted.setVisibility(
                (curSetMount != null && unLockedMountInfo.mountInfo.id == curSetMount.id) ?
                        VISIBLE : GONE
        );

        HcImageLoader.loadImage(hcMyMountIcon, unLockedMountInfo.mountInfo.img);
        hcMyMountNameText.setText(curMount.type == 3 ?
                unLockedMountInfo.mountInfo.name + L.S(R.string.hcSVipTips) :
                unLockedMountInfo.mountInfo.name);
        hcMyMountSkillText.setText(SpanUtils.concat(SpanUtils.getColorString("技能：", L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString(unLockedMountInfo.mountInfo.skillDesc, L.color(R.color.hc_gray_f_db))));
        LevelController controller = Box.get(LevelController.class);
        // Reads the button text set in the state branch above, so the type 5 button text set later
        // does not reach this description.
        hcCallMountDescText.setText(LevelController.getBuyDesc(hcCallMountBtn.getText().toString(), unLockedMountInfo.mountInfo));
        // A zero price shows nothing; otherwise the full coin price is followed by a per-month
        // suffix.
        hcCallMountPrice.setText(unLockedMountInfo.mountInfo.price != 0 ? CoinUtil.getFullPrice(unLockedMountInfo.mountInfo.price) + " / 月" : "");

        if (unLockedMountInfo.mountInfo.type == 4) {
            //消费坐骑
            hcCallMountBtn.setText(L.S(R.string.hc_update));
            hcCalledTextView.setVisibility(VISIBLE);
            hcCalledTextView.setText("已点亮");
            // Here the set button shows when nothing is set or another mount is set, which is the
            // negation of the earlier test.
            hcSetMountBtn.setVisibility((curSetMount == null
                    || unLockedMountInfo.mountInfo.id != curSetMount.id)
                    ? VISIBLE : GONE);
            hcMyMountDecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            hcMyMountDecText.setText("有效期：" + DateUtil.getParseTime(unLockedMountInfo.personalMountInfo.endTime));
            hcMyMountSkillText.setText(SpanUtils.concat(SpanUtils.getColorString("活动座驾：", L.color(R.color.hc_yellow_f_50)),
                    SpanUtils.getColorString(unLockedMountInfo.mountInfo.skillDesc, L.color(R.color.hc_gray_f_db))));
            hcCallMountDescText.setText("");
            hcCallMountPrice.setText(L.S(R.string.hc_consume_buy_des));
        }

        // Both branches leave the call button visible, which undoes the GONE set in unbind.
        if (unLockedMountInfo.mountInfo.type == 5) {
            hcCallMountBtn.setText(L.S(R.string.hc_update));
            hcCallMountBtn.setVisibility(VISIBLE);
            hcCallMountPrice.setText(L.S(R.string.hc_consume_buy_des));

        } else {
            hcCallMountBtn.setVisibility(VISIBLE);
        }
        getMountTips(unLockedMountInfo);
    }


    /**
     * Shows the tips only when L.hasMountTips reports none recorded for this user, mount and cell
     * tag, and the computed text is not empty. The hide timer is scheduled either way, so tips
     * shown here disappear after 3000 ms.
     */
    void getMountTips(UnLockedMountInfo unLockedMountInfo) {
        int uid = Box.get(UserController.class).getUserId();
        if (!L.hasMountTips(uid, unLockedMountInfo.mountInfo.id, "MyMountCell")) {
            CharSequence mountTips = MyMountTips.getMountTips(unLockedMountInfo, unLockedMountInfo.mountInfo);
            if (!TextUtils.isEmpty(mountTips)) {
                hcMyMountTips.bind(mountTips, unLockedMountInfo.mountInfo.id, "MyMountCell", uid);
                hcMyMountTips.setVisibility(VISIBLE);
            }
        }

        removeMountTipsTask.oneShot(3000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hcMyMountTips.setVisibility(GONE);
                UIBus.post(new OP.CloseMountTips());
                return null;
            }
        });
    }


    /**
     * Moves the isChoosed flag to the entry with id mId, clears it on the previously chosen entry,
     * and passes both positions to the adapter. A position stays 0 when its entry is not found,
     * and the adapter then gets a null item for it. Nothing is sent when neither entry is found,
     * and curMount changes only when mId is found.
     */
    void refreshMountData(int mId) {
        UnLockedMountInfo choosedMountItem = null;
        UnLockedMountInfo oldMountItem = null;
        int choosePos = 0;
        int oldPos = 0;
        for (int i = 0; i < mountInfos.size(); i++) {
            UnLockedMountInfo unLockedMountInfo = mountInfos.get(i);
            // Skips the placeholder entry.
            if (unLockedMountInfo.mountInfo == null) continue;
            if (mId == unLockedMountInfo.mountInfo.id) {
                unLockedMountInfo.isChoosed = true;
                choosedMountItem = unLockedMountInfo;
                choosePos = i;
            } else if (unLockedMountInfo.isChoosed) {
                unLockedMountInfo.isChoosed = false;
                //取消选中
                oldMountItem = unLockedMountInfo;
                oldPos = i;
            }

            // Writes the same object back; its flag was already changed in place.
            mountInfos.set(i, unLockedMountInfo);
        }

        if (choosedMountItem != null || oldMountItem != null) {
            if (choosedMountItem != null) {
                curMount = choosedMountItem.mountInfo;
            }
            unlockedMountListAdapter.refreshMountList(oldPos, choosePos, oldMountItem, choosedMountItem);
        }

        // Stored even when mId was not found, so the next bind looks for this id.
        MountsActivity.curSelectMountId = mId;

        // Hides any tips shown for the previous mount; getMountTips may show new ones right after
        // this.
        hcMyMountTips.setVisibility(GONE);
        UIBus.post(new OP.CloseMountTips());
    }


    /**
     * Cancels the image load, drops the adapter list and hides the cell; bind makes hcCellView
     * visible again. The call button is reset to visible.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcMyMountIcon);
        unlockedMountListAdapter.setMountList(null);
        hcUnLockedMountList.setAdapter(null);
        hcCalledTextView.setVisibility(GONE);
        hcUnLockedMountList.setVisibility(GONE);
        hcCellView.setVisibility(GONE);
        hcCallMountBtn.setVisibility(VISIBLE);
    }

    @Click
    void hcCallMountBtnClicked() {
        // Taps that L.isFastClick reports as too quick are ignored.
        if (L.isFastClick()) {
            return;
        }
        // Branches on curMount.type. Type 3 opens the VIP store tab, 4 opens the consume screen
        // and finishes the host, and 5 shows a toast or opens a web page depending on extendFlag.
        // Any other type posts a pay view request.
        if (curMount.type == 3) {
            StoreActivity.startForStore(getContext(), StoreTabType.Vip.value);
        } else if (curMount.type == 4) {
            ConsumeActivity.startForConsumeActivity(getContext());

            ((Activity) getContext()).finish();
        } else if (curMount.type == 5) {
            if (curMount.extendFlag == 1) {
                Toast.makeText(getContext(), "通过大额充值或指定活动获得。", Toast.LENGTH_SHORT).show();
            } else if (curMount.extendFlag == 2) {
                Toast.makeText(getContext(), "通过指定活动获得。", Toast.LENGTH_SHORT).show();
            } else {
                if (!DebugConst.isRelease) {
                    LinkJumpChecker.jump(getContext(), innerLargePurchaseUrl);
                } else {
                    LinkJumpChecker.jump(getContext(), largePurchaseUrl);
                }
            }
        } else {
            // The last argument is true when the button shows the hc_feed_mount text. That happens
            // when refreshMountInfo took the owned branch for a type other than 4 or 5.
            UIBus.post(new OP.OpenMountPayView(Box.get(UserController.class).getName(), curMount.id, hcCallMountBtn.getText().equals(L.S(R.string.hc_feed_mount))));
        }
    }

    @Click
    void hcSetMountBtnClicked() {

        if (L.isFastClick()) {
            return;
        }
        LevelController levelController = Box.get(LevelController.class);
        // Delegates to LevelController using the last selected mount, not curSetMount.
        levelController.changeMount(curMount.id, getContext());
    }

}
