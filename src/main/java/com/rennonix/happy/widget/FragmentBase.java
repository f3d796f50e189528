/*
 * Fragment base with helpers that swap fragments in hc_fragment_container with slide animations
 * and add each swap to the back stack, so popFragment returns to the fragment shown before.
 */
package com.rennonix.happy.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.rennonix.happy.R;

public abstract class FragmentBase extends Fragment{
    protected void pushFragment(Fragment nextFragment){
        pushFragment(this, nextFragment);
    }

    protected void popFragment(){
        popFragment(this);
    }

    /**
     * curr must be attached, since getActivity is dereferenced.
     */
    public static void popFragment(Fragment curr){
        curr.getActivity().getSupportFragmentManager().popBackStack();
    }

    public static void pushFragment(Fragment curr, Fragment nextFragment){
        FragmentTransaction fragmentTransaction = curr.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.hc_push_left_in,
                R.anim.hc_push_left_out, R.anim.hc_pop_right_in, R.anim.hc_pop_right_out);
        fragmentTransaction.replace(R.id.hc_fragment_container, nextFragment);
        // Adding to the back stack is what lets popBackStack undo this replace, animating with the
        // pop pair.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
