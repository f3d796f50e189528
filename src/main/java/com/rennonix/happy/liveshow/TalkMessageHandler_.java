/*
 * Subclass of TalkMessageHandler that moves its overridden package-private methods onto other
 * threads. The message-building methods run their superclass body as BackgroundExecutor tasks. The
 * display-updating methods are posted to the UI thread through UiThreadExecutor. The caller never
 * gets a result back from these calls, so any outcome has to reach the screen through later calls
 * such as the UI-thread ones. Instances come only from getInstance_, because the constructor is
 * private.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;

import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class TalkMessageHandler_
    extends TalkMessageHandler
{

    private Context context_;

    /**
     * The constructor hands the context to the superclass and keeps its own copy in context_. It
     * then runs init_, whose body is empty.
     */
    private TalkMessageHandler_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Every call builds a new instance; nothing is cached or shared between calls.
     */
    public static TalkMessageHandler_ getInstance_(Context context) {
        return new TalkMessageHandler_(context);
    }

    private void init_() {
    }

    /**
     * Only context_ in this subclass is replaced here. The context given to super at construction
     * is not passed again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void createRedPacketEndMsg(final Hc.HC_RedPacketEndInf inf) {
        // The superclass body runs on a BackgroundExecutor thread, so this call returns before the
        // end message is built.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.createRedPacketEndMsg(inf);
                } catch (Throwable e) {
                    // Any Throwable is forwarded to the process-wide default handler, so a failure
                    // inside the executor reaches the same handler as a crash on any other thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void flushRedPacketMsg(final CharSequence redPacketEndInfo) {
        // The superclass body is posted to the UI thread because it touches views. Unlike the
        // background wrappers, there is no catch here, so an exception surfaces on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkMessageHandler_.super.flushRedPacketMsg(redPacketEndInfo);
            }
        }, 0L);
    }

    @Override
    void makeJoin(final Hc.HC_ChannelUser user, final Integer mountId) {
        // Both arguments are captured as finals for the background task. mountId is a boxed
        // Integer, so it can reach the superclass as null.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.makeJoin(user, mountId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void openMounts(final int openMountId, final int level) {
        // The UI-thread posting lets background code call this without switching threads itself.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkMessageHandler_.super.openMounts(openMountId, level);
            }
        }, 0L);
    }

    @Override
    void makeLucky(final Hc.HC_SendGiftOp op) {
        // This uses the same background pattern as makeJoin: the gift operation is processed off
        // the calling thread, and failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.makeLucky(op);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void makeOneGift(final Hc.HC_SendGiftOp op) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.makeOneGift(op);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void backMakeGiftString(final Hc.HC_SendGiftRsp msg) {
        // This overload takes the send-gift response. The next overload takes the send-gift
        // notification, and both defer to the superclass on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.backMakeGiftString(msg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void backMakeGiftString(final Hc.HC_SendGiftInf inf) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TalkMessageHandler_.super.backMakeGiftString(inf);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void flushOneMessage(final TalkMessageItem item, final int insertIndex) {
        // The item and insertIndex are handed unchanged to the superclass on the UI thread, after
        // the current call has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TalkMessageHandler_.super.flushOneMessage(item, insertIndex);
            }
        }, 0L);
    }
}
