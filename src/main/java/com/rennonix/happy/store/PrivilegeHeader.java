/*
 * Header row that inflates hc_privilege_header, fills its parent's width and shows one store
 * type's name plus a privilege suffix string in hcPrivilegeName.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_privilege_header)
public class PrivilegeHeader extends LinearLayout {
    @ViewById
    TextView hcPrivilegeName;
    /**
     * Filled by the first bind and then shared by all instances, so the resource array is read
     * only once.
     */
    static String[] storeTypeName;

    public PrivilegeHeader(Context context) {
        super(context);
    }

    @TargetApi(21)
    public PrivilegeHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PrivilegeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivilegeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * type indexes hc_store_page_type. For example, with three entries type 2 shows the third name
     * plus the suffix, while type 3 leaves the text as it was.
     */
    void bind(int type) {
        if (storeTypeName == null) {
            storeTypeName = getContext().getResources().getStringArray(R.array.hc_store_page_type);
        }
        if (type < storeTypeName.length) {
            hcPrivilegeName.setText(storeTypeName[type] + L.S(R.string.hc_privilege_string));
        }
    }

    @AfterViews
    void onAfterView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
