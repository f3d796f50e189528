/*
 * Task callback that asks its owning GameFloatDialogView to set its talk list faded, and returns a
 * null result.
 */
package com.rennonix.happy.floatview;

import com.rennonix.happy.common.task.Task;

class FadeTalkListFunc implements Task.TaskFunc{

    final GameFloatDialogView owner;

    FadeTalkListFunc(GameFloatDialogView owner) {
        this.owner = owner;
    }

    @Override
    public Task.Result exec() {
        owner.setFadeTalkList(true);
        return null;
    }
}
