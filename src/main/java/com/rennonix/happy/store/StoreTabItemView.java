/*
 * Store tab button that shows one store type's name, icon and purchase status. bind looks up the
 * label and icons by the type's value, so that value has to be 0, 1 or 2 to index the three-entry
 * arrays. Tapping the button posts a ClickStoreTab event carrying the bound type on UIBus, and
 * onSelect switches between the pressed and normal backgrounds to mark the active tab.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_store_tab_item_view)
public class StoreTabItemView extends FrameLayout {
    @ViewById
    Button hcTabBtn;
    @ViewById
    TextView hcStoreTypeText;
    @ViewById
    TextView hcStoreStatusText;
    @ViewById
    ImageView hcStoreIcon;

    /**
     * Labels indexed by StoreTabType.value; storeTypeTag holds the bought icons and storeTypeTagNo
     * the grayed icons, in the same order.
     */
    public static String[] storeTypeRes = {"会员", "SVIP", "骑士"};

    static int[] storeTypeTag = new int[]{
            R.mipmap.hc_storeicon_member, R.mipmap.hc_storeicon_vip,
            R.mipmap.hc_storeicon_guard
    };
    static int[] storeTypeTagNo = new int[]{
            R.mipmap.hc_storeicon_memberg, R.mipmap.hc_storeicon_vipg,
            R.mipmap.hc_storeicon_nobleg
    };

    public StoreTabItemView(Context context) {
        super(context);
    }

    public StoreTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreTabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    StoreTabType storeTabType;

    /**
     * Posts the type set by bind; before bind has run, storeTabType is null and the event carries
     * null.
     */
    @Click
    void hcTabBtnClicked() {
        UIBus.post(new OP.ClickStoreTab(storeTabType));
    }

    public void onSelect(boolean selected) {
        if (selected) {
            hcTabBtn.setBackgroundResource(R.drawable.hc_common_store_press_btn);
        } else {
            hcTabBtn.setBackgroundResource(R.drawable.hc_common_store_norm_btn);
        }
    }

    void bind(StoreTabType type, boolean isBuy, boolean cannotBuy) {
        this.storeTabType = type;
        hcStoreTypeText.setText(storeTypeRes[type.value]);

        // Bought shows the colored icon and gold text at 10sp. Both unbought branches set the same
        // grayed icon, gray color and text whatever cannotBuy is, and neither resets the text
        // size, so a view rebound from bought to unbought keeps 10sp.
        if (isBuy) {
            hcStoreStatusText.setText("已开通");
            hcStoreStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            hcStoreIcon.setImageDrawable(L.getDrawable(storeTypeTag[type.value]));
            hcStoreStatusText.setTextColor(L.color(R.color.hc_gold));
        } else {
            if(cannotBuy){
                hcStoreStatusText.setText("未开通");
                hcStoreIcon.setImageDrawable(L.getDrawable(storeTypeTagNo[type.value]));
                hcStoreStatusText.setTextColor(L.color(R.color.hc_a9a9a9));
            }else{
                hcStoreIcon.setImageDrawable(L.getDrawable(storeTypeTagNo[type.value]));
                hcStoreStatusText.setTextColor(L.color(R.color.hc_a9a9a9));
                hcStoreStatusText.setText("未开通");
            }
        }
    }


}
