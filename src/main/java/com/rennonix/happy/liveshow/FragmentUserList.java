/*
 * Hosts a user list screen as an AndroidAnnotations fragment: onCreateView inflates the layout,
 * and the annotation-driven view binding then fills hcUserListView from that layout before the
 * AfterViews hook runs.
 */
package com.rennonix.happy.liveshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.userlist.UserListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentUserList extends Fragment {
    @ViewById
    UserListView hcUserListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The attach flag is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.hc_fragment_user_list, container, false);
    }

    @AfterViews
    void onAfterViews() {
    }
}
