/*
 * RecyclerView animator that never holds a pending or running animation, so its stop and run hooks
 * have nothing to act on and stay empty. Because isRunning is always false, RecyclerView sees it
 * as idle at every moment. Rows therefore appear, move, change and vanish in a single layout pass.
 * RecyclerView may still call the hooks, and each must stay harmless.
 */
package com.rennonix.happy.liveshow.userlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView.ItemAnimator;
import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * No item animation ever runs. Every animate call reports its holders finished at once and returns
 * false, which tells RecyclerView that no runPendingAnimations pass is needed, so rows change
 * without fading.
 */
public class NoAlphaItemAnimator extends ItemAnimator {

    @Override
    public void runPendingAnimations() {

    }

    @Override
    public void endAnimation(ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // Per RecyclerView's ItemAnimator contract, a false here makes isRunning(listener) call
        // its listener straight away.
        return false;
    }

    @Override
    public boolean animateDisappearance(@NonNull ViewHolder viewHolder,
                                        @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
        // The holder is reported finished before returning, so RecyclerView can recycle or detach
        // it in the same pass.
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateAppearance(@NonNull ViewHolder viewHolder,
                                     @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animatePersistence(@NonNull ViewHolder viewHolder,
                                      @NonNull ItemHolderInfo preLayoutInfo,
                                      @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateChange(@NonNull ViewHolder oldHolder, @NonNull ViewHolder newHolder,
                                 @NonNull ItemHolderInfo preLayoutInfo,
                                 @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(oldHolder);
        // When one holder is changed in place, old and new are the same object. That holder is
        // reported finished once, not twice.
        if (oldHolder != newHolder) {
            dispatchAnimationFinished(newHolder);
        }
        return false;
    }

}
