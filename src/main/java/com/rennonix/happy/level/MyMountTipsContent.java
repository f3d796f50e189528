/*
 * Fills a vertical layout with one MyMountTips per owned mount that still needs an expiry reminder
 * at the given showAddress. bind takes the user's level and id from UserController and gets the
 * mount list from LevelController. It skips a mount when there is no mount info, when it is a type
 * 4 mount in the live show, when L.hasMountTips reports it, or when there is no tip text. Every
 * other mount gets a freshly built tip.
 */
package com.rennonix.happy.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.mount.UnLockedMountInfo;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.hc_reward_tips_content)
public class MyMountTipsContent extends FrameLayout {
    @ViewById
    LinearLayout hcTipsContentLayout;
    /**
     * Holds the tips added by the latest bind in layout order; it is cleared together with the
     * layout at the start of each bind.
     */
    List<MyMountTips> myMountTipses = new ArrayList<>();

    public MyMountTipsContent(Context context) {
        super(context);
    }

    public MyMountTipsContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMountTipsContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMountTipsContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(String showAddress){
        // Clearing first makes bind idempotent: calling it twice shows each tip once, not twice.
        myMountTipses.clear();
        hcTipsContentLayout.removeAllViews();
        int level = Box.get(UserController.class).getUserInfo().level;
        LevelController lc = Box.get(LevelController.class);
        List<UnLockedMountInfo> infos = lc.getMyMountInfos(level);
        int userId = Box.get(UserController.class).getUserId();
        if(infos != null)
            for(int i = 0;i<infos.size();i++){
                UnLockedMountInfo unLockedMountInfo = infos.get(i);
                Hc.HC_MountInfo mountInfo = unLockedMountInfo.mountInfo;
                if (mountInfo == null) continue;
                // type 4 mounts get no tip in the live show
                if(mountInfo.type == 4){
                    // showAddress must be non-null whenever a type 4 mount is present, because
                    // equals is called on it here.
                    if(showAddress.equals("LiveShowView")) continue;
                }
                // Same user, mount and address triple that MyMountTips passes to L.saveMountTips
                // when closed, so a closed tip is filtered out on later binds.
                boolean hasShow = L.hasMountTips(userId,mountInfo.id,showAddress);
                if (hasShow) continue;
                CharSequence tipTxt = MyMountTips.getMountTips(unLockedMountInfo,mountInfo);
                if(TextUtils.isEmpty(tipTxt)) continue;
                // Built through MyMountTips_ so its text view exists before bind sets the text.
                MyMountTips mountTips = MyMountTips_.build(getContext());
                mountTips.bind(tipTxt,mountInfo.id,showAddress,userId);
                hcTipsContentLayout.addView(mountTips);
                myMountTipses.add(mountTips);
            }
    }

}
