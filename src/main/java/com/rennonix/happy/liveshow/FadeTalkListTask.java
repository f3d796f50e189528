/*
 * Task body that switches the held TalkView's chat lists to their faded state and returns null as
 * its result.
 */
package com.rennonix.happy.liveshow;

import com.rennonix.happy.common.task.Task;

class FadeTalkListTask implements Task.TaskFunc {
    final TalkView talkView;

    FadeTalkListTask(TalkView talkView) {
        this.talkView = talkView;
    }

    @Override
    public Task.Result exec() {
        talkView.setFadeTalkList(true);
        return null;
    }
}
