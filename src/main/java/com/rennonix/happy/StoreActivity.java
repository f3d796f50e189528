/*
 * Hosts the store screen in one fragment container and provides the static entry points that open
 * it. Each starter first asks StoreController to open the store, and only its success callback
 * builds the Intent with "startTab" and, in the three-argument form, "compereId", then launches it
 * through the plugin delegate. The static waitingForStartStore flag is shared by all starters:
 * while it is true every starter returns without a request, and a success resets it to false. The
 * activity finishes on OP.ExitLiveShow, posts OP.StoreResume on resume, and hands recharge and
 * share to the plugin delegate.
 */
package com.rennonix.happy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.share.ShareParams;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.store.FragmentStore_;
import com.rennonix.happy.widget.LogUtil;

public class StoreActivity extends BaseActivity {
    private static String TAG = "hc.StoreActivity";
    public static final String ChangeTypeSection = "ChangeType";
    public static final int StoreType = 2;

    /**
     * Static, so it is shared by every starter call; only the requestOpenStore callbacks change
     * it.
     */
    static boolean waitingForStartStore = false;

    private int _appId = -1;

    @Override
    protected String getActivityName() {
        return "StoreActivity";
    }

    @Override
    protected int getAppId() {
        return 11;
    }

    /**
     * Closes the store whenever an OP.ExitLiveShow event is delivered to this subscriber.
     */
    @Subscribe
    void on(OP.ExitLiveShow op) {
        finish();
    }

    @Override
    public void setTransBar() {
        // FLAG_TRANSLUCENT_STATUS needs API 19 (KITKAT), the level setTranslucentStatus is
        // annotated for, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

    }

    @Override
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit changes: OR sets it, AND with its complement clears it, and every other
        // window flag is kept when the attributes are written back.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Puts changeType into the saved bundle under the key "changeType".
        bundle.putInt("changeType", changeType);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hc_activity_store);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // On recreation the fragment manager restores the fragment it already holds, so the store
        // fragment is built and added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment changeFragment = FragmentStore_.builder().build();
            fragmentTransaction.replace(R.id.hc_fragment_container, changeFragment);
            fragmentTransaction.commit();
            return;
        }
    }

    /**
     * Opens on tab 0 with compere id 0.
     */
    public static void startForStore(final Context context) {
        startForStore(context, 0, 0);
    }

    /**
     * The start tab is the index of the first entry equal to StoreType (2); without one, the last
     * entry equal to 3 wins, and a null, empty or unmatched array gives 0. Example: {3, 1, 2} sets
     * 0 at index 0, then breaks at index 2 and opens tab 2; {1, 3, 3} opens tab 2 from the last 3.
     */
    public static void startForStoreByType(final Context context, int[] type) {
        int typeItem = 0;
        if (type != null && type.length > 0) {
            for (int i = 0; i < type.length; i++) {
                if (type[i] == StoreType) {
                    typeItem = i;
                    break;
                } else if (type[i] == 3) {
                    typeItem = i;
                }
            }
        }
        startForStore(context, typeItem, 0);
    }

    public static void startForStore(final Context context, int startTab, final int compereId) {
        if (!waitingForStartStore) {
            // Copied into a final local so the anonymous callback can capture it; compereId is
            // already final.
            final int finalStartTab = startTab;
            Box.get(StoreController.class).requestOpenStore(new ICallback() {
                @Override
                public void onSuccess() {
                    waitingForStartStore = false;
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("startTab", finalStartTab);
                    intent.putExtra("compereId", compereId);
                    try {
                        // Launch errors from the delegate are logged and swallowed, so the caller
                        // never learns that a start failed.
                        PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }

                }

                @Override
                public void onFailed() {
                    waitingForStartStore = true;
                    super.onFailed();
                }
            });
        }
    }

    /**
     * Same flow as the three-argument form, except the Intent carries no "compereId" extra.
     */
    public static void startForStore(final Context context, int startTab) {
        if (!waitingForStartStore) {
            final int finalStartTab = startTab;
            Box.get(StoreController.class).requestOpenStore(new ICallback() {
                @Override
                public void onSuccess() {
                    waitingForStartStore = false;
                    Intent intent = new Intent(context, StoreActivity.class);
                    intent.putExtra("startTab", finalStartTab);
                    try {
                        PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }

                }

                @Override
                public void onFailed() {
                    waitingForStartStore = true;
                    super.onFailed();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestCharge() {
        try {
            // Recharge is delegated with this activity and the value 1; any exception is only
            // logged.
            PluginEntrance.getInstance().getiPluginDelegate().recharge(this, 1);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * 分享房间
     *
     * @param channelId  房间 ID
     * @param coverImage 封面图片 Url
     */
    public void share(int channelId, String coverImage) {
        ShareParams shareParams = new ShareParams();
        shareParams.title = "标题分享";
        shareParams.content = "内容";
        shareParams.imageUrl = coverImage;
        shareParams.internalUrl = "tt://tp/11/liveshow/" + channelId;
        Log.d(TAG, "share: " + channelId);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().shareInternal(this, shareParams);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, not only the first.
        UIBus.post(new OP.StoreResume());
    }
}
