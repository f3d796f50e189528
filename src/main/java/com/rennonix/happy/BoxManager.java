/*
 * Sets up and tears down the shared controllers, buses, networker and storage objects that the
 * rest of the code looks up through Box. increaseRef is the entry point. On its first call, or its
 * first after release, it runs init, which registers almost every object as a ready-built
 * instance, and then calls loginHappyCity on the registered UserController. The static fields
 * count and inited are the only state: count tracks increaseRef calls against decreaseRef calls,
 * while only inited decides whether init runs. initNew is a second setup path that registers
 * creators instead of instances, and release empties Box so that the next increaseRef rebuilds it.
 */
package com.rennonix.happy;

import android.content.Context;
import android.os.Build;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBus;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.task.HandlerManager;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.drag.RainRedPackageController;
import com.rennonix.happy.floatview.FloatServiceController;
import com.rennonix.happy.floatview.FloatTalkMessageController;
import com.rennonix.happy.floatview.FloatViewControler;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.MedalController;
import com.rennonix.happy.homepage.NewHomePageController;
import com.rennonix.happy.homepage.NotifyController;
import com.rennonix.happy.homepage.PreLoadControler;
import com.rennonix.happy.homepage.PrivilegeContorller;
import com.rennonix.happy.homepage.RankController;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.level.consume.ConsumeController;
import com.rennonix.happy.liveshow.AVController;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ChatController;
import com.rennonix.happy.liveshow.GuideController;
import com.rennonix.happy.liveshow.HeartBeatController;
import com.rennonix.happy.liveshow.LampController;
import com.rennonix.happy.liveshow.MediaProjectController;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.PublishNoticeController;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.RobotLampController;
import com.rennonix.happy.liveshow.RoyalBoxController;
import com.rennonix.happy.liveshow.TalkListCellBitmapCache;
import com.rennonix.happy.liveshow.TalkMessageController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.fansGift.FansGiftController;
import com.rennonix.happy.liveshow.gift.ExpController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.redpack.RedPackageController;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.mission.PopUpWindowControler;
import com.rennonix.happy.mission.StrategyPopWindow;
import com.rennonix.happy.promotion.OpenMemberController;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.test.TestHappyNetworker;
import com.rennonix.happy.widget.FileManager;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;

public class BoxManager {
    /**
     * Log tag built from the simple class name, which gives "hc.BoxManager".
     */
    private static final String TAG = "hc." + BoxManager.class.getSimpleName();
    /**
     * Net number of increaseRef calls minus decreaseRef calls; release leaves it unchanged.
     */
    static int count = 0;
    /**
     * Becomes true once init or initNew has run, even if an exception cut setup short; release
     * sets it back to false so the next increaseRef runs init again.
     */
    static boolean inited = false;

    /**
     * Each call adds one reference. Only the first call at startup, or the first after release,
     * builds the Box contents; later calls only increment count.
     */
    public static void increaseRef(Context context) {
        Log.d(TAG, "increaseRef: count:" + count);
        // These two calls run on every increaseRef, before the inited check. They use both the
        // application context and the passed context itself.
        L.setApplicationContext(context.getApplicationContext());
        L.setShowContext(context);
        if (!inited) {
            init(context);

            // The lookup comes after init so the newly registered instance is found. If init threw
            // before UserController was added, the null check skips the login call.
            UserController userController = Box.get(UserController.class);
            if(userController != null) {
                userController.loginHappyCity();
            }
        }
        // Incremented after the log line, so the first call logs count:0 and leaves count at 1.
        count++;
    }

    /**
     * Undoes one increaseRef by decrementing count and logging the new value. It leaves inited and
     * the Box contents untouched, so clearing them needs release.
     */
    public static void decreaseRef() {
        count--;
        Log.d(TAG, "decreaseRef: count:" + count);
        if (count == 0) {
        }
    }

    /**
     * Alternative setup that registers Creator objects for most types instead of built instances,
     * so each object is constructed only when its creator's create() runs. increaseRef calls init,
     * not this method. Unlike init, it always uses HappyNetWorker and adds no HandlerManager.
     */
    static void initNew(Context context) {
        long start = System.currentTimeMillis();
        try {

            Box.addCreator(AVKit.class, new Box.Creator<AVKit>() {
                @Override
                public AVKit create() {
                    return new AVKit();
                }
            });

            // FileManager and StatController are added here as instances, not creators, so they
            // are built during this call.
            Box.add(new FileManager(context));

            // Adds a StatController only when Box has none, so an already registered instance is
            // kept rather than replaced.
            if (Box.get(StatController.class) == null) {
                Box.add(new StatController());
            }

            Box.addCreator(ControllerBus.class, new Box.Creator<ControllerBus>() {
                @Override
                public ControllerBus create() {
                    return new ControllerBus();
                }
            });
            Box.addCreator(UIBus.class, new Box.Creator<UIBus>() {
                @Override
                public UIBus create() {
                    return new UIBus();
                }
            });
            Box.addCreator(ResultBus.class, new Box.Creator<ResultBus>() {
                @Override
                public ResultBus create() {
                    return new ResultBus();
                }
            });
            // Always yields HappyNetWorker; this path does not consult the DebugConst test switch
            // that init checks.
            Box.addCreator(INetworker.class, new Box.Creator<INetworker>() {
                @Override
                public INetworker create() {
                    return new HappyNetWorker();
                }
            });

            Box.addCreator(UserController.class, new Box.Creator<UserController>() {
                @Override
                public UserController create() {
                    return new UserController();
                }
            });
            Box.addCreator(ChannelController.class, new Box.Creator<ChannelController>() {
                @Override
                public ChannelController create() {
                    return new ChannelController();
                }
            });
            Box.addCreator(AVController.class, new Box.Creator<AVController>() {
                @Override
                public AVController create() {
                    return new AVController();
                }
            });
            Box.addCreator(ChatController.class, new Box.Creator<ChatController>() {
                @Override
                public ChatController create() {
                    return new ChatController();
                }
            });
            Box.addCreator(GiftController.class, new Box.Creator<GiftController>() {
                @Override
                public GiftController create() {
                    return new GiftController();
                }
            });
            Box.addCreator(CompereMissionController.class, new Box.Creator<CompereMissionController>() {
                @Override
                public CompereMissionController create() {
                    return new CompereMissionController();
                }
            });
            Box.addCreator(RankController.class, new Box.Creator<RankController>() {
                @Override
                public RankController create() {
                    return new RankController();
                }
            });
            Box.addCreator(HomePageController.class, new Box.Creator<HomePageController>() {
                @Override
                public HomePageController create() {
                    return new HomePageController();
                }
            });

            // The anonymous creator captures the context argument. That Context stays referenced
            // by the creator, and it is the one DBManager receives whenever create() runs.
            Box.addCreator(DBManager.class, new Box.Creator<DBManager>() {
                @Override
                public DBManager create() {
                    return new DBManager(context);
                }
            });
            Box.addCreator(TTFaceInfoController.class, new Box.Creator<TTFaceInfoController>() {
                @Override
                public TTFaceInfoController create() {
                    return new TTFaceInfoController();
                }
            });
            Box.addCreator(LikeController.class, new Box.Creator<LikeController>() {
                @Override
                public LikeController create() {
                    return new LikeController();
                }
            });
            Box.addCreator(RoyalBoxController.class, new Box.Creator<RoyalBoxController>() {
                @Override
                public RoyalBoxController create() {
                    return new RoyalBoxController();
                }
            });
            Box.addCreator(HeartBeatController.class, new Box.Creator<HeartBeatController>() {
                @Override
                public HeartBeatController create() {
                    return new HeartBeatController();
                }
            });
            Box.addCreator(StoreController.class, new Box.Creator<StoreController>() {
                @Override
                public StoreController create() {
                    return new StoreController();
                }
            });
            Box.addCreator(PrivilegeContorller.class, new Box.Creator<PrivilegeContorller>() {
                @Override
                public PrivilegeContorller create() {
                    return new PrivilegeContorller();
                }
            });
            Box.addCreator(TalkMessageController.class, new Box.Creator<TalkMessageController>() {
                @Override
                public TalkMessageController create() {
                    return new TalkMessageController();
                }
            });
            Box.addCreator(FansController.class, new Box.Creator<FansController>() {
                @Override
                public FansController create() {
                    return new FansController();
                }
            });
            Box.addCreator(LampController.class, new Box.Creator<LampController>() {
                @Override
                public LampController create() {
                    return new LampController();
                }
            });
            Box.addCreator(PromotionController.class, new Box.Creator<PromotionController>() {
                @Override
                public PromotionController create() {
                    return new PromotionController();
                }
            });
            Box.addCreator(GuideController.class, new Box.Creator<GuideController>() {
                @Override
                public GuideController create() {
                    return new GuideController();
                }
            });
            Box.addCreator(OpenMemberController.class, new Box.Creator<OpenMemberController>() {
                @Override
                public OpenMemberController create() {
                    return new OpenMemberController();
                }
            });
            Box.addCreator(MedalController.class, new Box.Creator<MedalController>() {
                @Override
                public MedalController create() {
                    return new MedalController();
                }
            });
            Box.addCreator(RedPackageController.class, new Box.Creator<RedPackageController>() {
                @Override
                public RedPackageController create() {
                    return new RedPackageController();
                }
            });
            Box.addCreator(ResourceControler.class, new Box.Creator<ResourceControler>() {
                @Override
                public ResourceControler create() {
                    return new ResourceControler();
                }
            });
            Box.addCreator(PreLoadControler.class, new Box.Creator<PreLoadControler>() {
                @Override
                public PreLoadControler create() {
                    return new PreLoadControler();
                }
            });

            Box.addCreator(FloatViewControler.class, new Box.Creator<FloatViewControler>() {
                @Override
                public FloatViewControler create() {
                    return new FloatViewControler();
                }
            });

            Box.addCreator(FloatServiceController.class, new Box.Creator<FloatServiceController>() {
                @Override
                public FloatServiceController create() {
                    return new FloatServiceController();
                }
            });

            Box.addCreator(ConsumeController.class, new Box.Creator<ConsumeController>() {
                @Override
                public ConsumeController create() {
                    return new ConsumeController();
                }
            });

            Box.addCreator(KeyBackControler.class, new Box.Creator<KeyBackControler>() {
                @Override
                public KeyBackControler create() {
                    return new KeyBackControler();
                }
            });

            Box.addCreator(FansGiftController.class, new Box.Creator<FansGiftController>() {
                @Override
                public FansGiftController create() {
                    return new FansGiftController();
                }
            });

            // Reached only if every registration above succeeded, because any exception jumps
            // straight to the catch.
            MsgUtil.init();
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers of initNew never see them;
            // registrations made before the failing one stay in Box.
            LogUtil.printException(e);
        }
        // Elapsed setup time in milliseconds, measured whether or not an exception occurred; for
        // example, start 1000 and end 1045 log delta:45.
        long delta = System.currentTimeMillis() - start;
        Log.d(TAG, "init: BoxManager delta:" + delta);
        // Set after the catch, so it becomes true even when setup failed partway, and a later
        // increaseRef will not retry.
        inited = true;
    }

    /**
     * Eager setup used by increaseRef. Every object is constructed and registered immediately, in
     * the order below, except TalkListCellBitmapCache, which is registered by class only.
     * Constructors run one after another, so a controller that reads another from Box in its
     * constructor sees only objects added on earlier lines.
     */
    static void init(Context context) {
        long start = System.currentTimeMillis();
        try {
            Box.add(new AVKit());
            Box.add(new FileManager(context));

            if (Box.get(StatController.class) == null) {
                Box.add(new StatController());
            }

            // HandlerManager is registered only on this path; initNew has no entry for it.
            Box.add(new HandlerManager());

            Box.add(new ControllerBus());
            Box.add(new UIBus());
            Box.add(new ResultBus());

            // The local test networker is used only when the build is not a release and
            // UseLocalTest is on, so a release build with UseLocalTest true still gets
            // HappyNetWorker. INetworker.class is passed as an explicit key class, unlike the
            // one-argument add calls.
            if(!DebugConst.isRelease && DebugConst.UseLocalTest){
                Box.add(INetworker.class, new TestHappyNetworker());
            }else{
                Box.add(INetworker.class, new HappyNetWorker());
            }

            Box.add(new HomePageController());


            Box.add(new UserController());
            Box.add(new ChannelController());
            Box.add(new AVController());
            Box.add(new ChatController());
            Box.add(new GiftController());
            Box.add(new RankController());

            // DBManager receives the context that was passed to increaseRef, not the application
            // context.
            Box.add(new DBManager(context));

            Box.add(new TTFaceInfoController());
            Box.add(new LikeController());
            Box.add(new RoyalBoxController());
            Box.add(new HeartBeatController());
            Box.add(new StoreController());

            Box.add(new TalkMessageController());
            Box.add(new FansController());
            Box.add(new LampController());
            Box.add(new PromotionController());
            Box.add(new GuideController());
            Box.add(new OpenMemberController());
            Box.add(new ExpController());
            Box.add(new MissionController());
            Box.add(new RobotLampController());
            Box.add(new MedalController());
            Box.add(new PrivilegeContorller());
            // Only the class is registered here, and no instance is built during init, unlike the
            // surrounding add calls.
            Box.addDelayCreate(TalkListCellBitmapCache.class);
            Box.add(new BetController());
            Box.add(new RedPackageController());
            Box.add(new ResourceControler());
            Box.add(new LevelController());
            Box.add(new ConsumeController());
            Box.add(new PreLoadControler());
            Box.add(new FloatTalkMessageController());
            Box.add(new FloatViewControler());
            Box.add(new FloatServiceController());
            Box.add(new KeyBackControler());
            Box.add(new CompereMissionController());
            Box.add(new FansGiftController());
            Box.add(new NotifyController());
            Box.add(new PublishNoticeController());
            Box.add(new AnniversaryController());
            Box.add(new NewHomePageController());
            Box.add(new RainRedPackageController());

            Box.add(new StrategyPopWindow());
            Box.add(new PopUpWindowControler());

            // MediaProjectController is registered only on API 21 (Lollipop) and above. On older
            // devices Box has no entry for it, so code that looks it up must handle its absence.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Box.add(new MediaProjectController());
            }



            // Runs last, and only when no registration above threw, since an exception skips to
            // the catch.
            MsgUtil.init();
        } catch (Exception e) {
            // An exception from any constructor stops setup at that line: objects added before it
            // remain in Box, later ones are never added, and the error is only logged.
            LogUtil.printException(e);
        }

        long delta = System.currentTimeMillis() - start;
        Log.d(TAG, "init: BoxManager delta:" + delta);
        // Set even after a logged failure, so increaseRef will not call init again until release
        // resets the flag.
        inited = true;
    }

    /**
     * Resets inited first so the next increaseRef rebuilds everything through init; count keeps
     * its value across a release.
     */
    static void release() {
        inited = false;
        Box.release();
        L.setShowContext(null);
    }
}
