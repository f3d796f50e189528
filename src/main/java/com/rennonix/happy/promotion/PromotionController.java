/*
 * Keeps the current promotional activity configuration. After login it compares the server's
 * activity version with the newest stored record, fetches and stores a new JSON config when they
 * differ, and parses the config into per-page JSON sections and a mission page. A follow-up user
 * request can switch single sections off, after which the home-page popup check runs. Bus events
 * then use the parsed sections: selecting the live tab may post a home popup, joining a channel
 * schedules a screen notice and posts the entry promotion, and quitting the channel cancels the
 * notice.
 */
package com.rennonix.happy.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.PromotionInfo;
import com.rennonix.happy.PromotionInfoDao;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.homepage.mission.MissionPage;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionController extends ControllerBase {

	private static final String TAG = "hc.PromotionController";

	/**
	 * Newest stored record, set by initActivityVersion; null when the table is empty.
	 */
	PromotionInfo promotionInfo;
	JSONObject mainPage = null;
	JSONObject enter = null;
	JSONObject publishPage = null;
	JSONObject giftPage = null;
	JSONObject screenNotice = null;
	JSONObject medalObject = null;
	JSONObject medalObjectV2 = null;
	/**
	 * Raw mission_page value as text; JsonMapperUtils maps it into missionPage.
	 */
	String missionPageObject = null;

	MissionPage missionPage;

	public List<MedalMissionModel> medalMissionModelList = new ArrayList<MedalMissionModel>();

	long lastHomePromotionTime = 0;
	/**
	 * Version of the loaded or stored config, 0 meaning none; the stored record's id serves as
	 * this version.
	 */
	int versionId = 0;
	int activityId = 0;

	/**
	 * initVersionIdTask delays the post-login check; noticeTask holds the pending screen notice
	 * and is stopped on channel quit.
	 */
	Task initVersionIdTask = Task.create();
	Task noticeTask = Task.create();

	public class MedalMissionModel {
		public String key;
		public String value;

		public MedalMissionModel(String k, String v) {
			key = k;
			value = v;
		}
	}

	Handler handler = new Handler();

	@Override
	public void release() {
		super.release();
		initVersionIdTask.stop();
		promotionInfo = null;
	}
	
	/**
	 * Clears the version and every parsed section, but keeps activityId and promotionInfo.
	 */
	void reset() {
		versionId = 0;
		mainPage = null;
		enter = null;
		publishPage = null;
		giftPage = null;
		screenNotice = null;
		missionPageObject = null;
		medalObject = null;
		medalObjectV2 = null;
		missionPage = null;
		medalMissionModelList.clear();
	}

	@Subscribe
	void on(Hc.HC_LoginRsp rsp) {

		// After one second the newest stored record is read; a stored version 5 against a login
		// version 6 fetches fresh info, while equal versions reparse the stored JSON and, for a
		// known activity, request the user's section switches.
		initVersionIdTask.oneShot(1000L, new Task.TaskFunc() {
			@Override
			public Task.Result exec() {
				initActivityVersion();
				if (rsp.activityVersion != versionId) {
					requestPromotionInfo();
				} else {
					if (promotionInfo != null ) {
						loadFromString(promotionInfo.getJsonString());
					}
					if (activityId != 0) {
						requestUser();
					}
				}
				return null;
			}
		});
	}

	@Deprecated
	private int getVersionId() {
		return versionId;
	}

	public int getActivityId() {
		return activityId;
	}

	/**
	 * Takes the record with the latest UpdateTime; an empty table sets versionId to 0 but leaves
	 * activityId at its previous value.
	 */
	void initActivityVersion() {
		PromotionInfoDao dao = Box.get(DBManager.class).getDaoSession().getPromotionInfoDao();
		QueryBuilder<PromotionInfo> qb = dao.queryBuilder().limit(1).orderDesc(PromotionInfoDao.Properties.UpdateTime);
		List<PromotionInfo> list = qb.list();
		versionId = 0;
		promotionInfo = list.size() > 0 ? list.get(0) : null;
		if (promotionInfo != null) {
			versionId = promotionInfo.getId().intValue();
			activityId = promotionInfo.getActivityId();
		}
	}

	public void requestPromotionInfo() {
		Hc.HC_ActivityInfoReq req = getProtoReq(Hc.HC_ActivityInfoReq.class);
		req.activityVersion = versionId;
		req.activityId = activityId;
		req(req, new ReqCallback<Hc.HC_ActivityInfoRsp>() {
			@Override
			public void on() {
				// A response version of 0 clears everything; a new version is parsed and stored;
				// an unchanged version reparses the stored JSON. Section switches are requested
				// only for a nonzero activity id.
				if (rsp.activityVersion == 0) {
					reset();
				} else {
					if (versionId != rsp.activityVersion) {
						versionId = rsp.activityVersion;
						activityId = rsp.activityId;
						loadFromString(rsp.jsonActivity);
						saveDB(versionId, rsp.jsonActivity, activityId);
					} else {
						if (promotionInfo != null) {
							loadFromString(promotionInfo.getJsonString());
						}
					}
					if (rsp.activityId != 0) {
						requestUser();
					}
				}
			}

			@Override
			public void failed(Hc.HC_BaseRsp failedRsp) {
				// A failed request drops the loaded sections as if no activity existed.
				super.failed(failedRsp);
				versionId = 0;
				reset();
			}
		});
	}

	/**
	 * The version becomes the row's id, so storing the same version again replaces that row; the
	 * current time becomes the UpdateTime that initActivityVersion orders by.
	 */
	void saveDB(int version, String jsonString, int activityId) {
		PromotionInfoDao dao = Box.get(DBManager.class).getDaoSession().getPromotionInfoDao();
		PromotionInfo pinf = new PromotionInfo(Long.valueOf(version), jsonString, new Date(),
				Integer.valueOf(activityId));
		dao.insertOrReplace(pinf);
	}

	public JSONObject getMedalObject() {
		return medalObject;
	}

	public JSONObject getMedalObjectV2() {
		return medalObjectV2;
	}

	// 初始化勋章和任务的关系表
	void initMissionIdRelactionMedalId() {
		// Adds one key/value pair per entry of missionMedalV2. The list is cleared first.
		medalMissionModelList.clear();
		JSONObject missionMedal = Box.get(PromotionController.class).getMedalObjectV2();
		@SuppressWarnings("unchecked")
		Iterator<String> it = missionMedal.keys();

		// An entry whose value getString rejects is logged and skipped, and the remaining keys are
		// still added.
		while (it.hasNext()) {
			String key;
			try {
				key = it.next().toString();
				medalMissionModelList.add(new MedalMissionModel(key, missionMedal.getString(key)));
			} catch (JSONException e) {
				LogUtil.printException(e);
			}
		}

	}

	/**
	 * Missing sections become null through optJSONObject. When mission_page is an object,
	 * optString returns its JSON text, so missionPageObject holds the serialized object. An empty
	 * or non-object mission_page returns early, before the medal table and mission page are built.
	 * After a caught exception the trailing block still maps a non-empty missionPageObject into
	 * missionPage.
	 */
	void loadFromString(String act) {
		try {
			JSONObject json = new JSONObject(act);
			mainPage = json.optJSONObject("main_page");
			missionPageObject = json.optString("mission_page");
			enter = json.optJSONObject("enter");
			publishPage = json.optJSONObject("publish_page");
			giftPage = json.optJSONObject("gift_page");
			screenNotice = json.optJSONObject("screen_notice");

			if (TextUtils.isEmpty(missionPageObject)) {
				return;
			}

			// 勋章对应关系表
			JSONObject missionPageInfo = json.optJSONObject("mission_page");
			if (missionPageInfo == null) return;
			medalObjectV2 = missionPageInfo.optJSONObject("missionMedalV2");

			initMissionIdRelactionMedalId();

			loadFromMissionPageObject();
		} catch (JSONException e) {
			LogUtil.printException(e);
		} catch (Exception e) {
			LogUtil.printException(e);
		}
		if(!TextUtils.isEmpty(missionPageObject)){
			missionPage = JsonMapperUtils.toObject(missionPageObject, MissionPage.class);
		}
	}
	void loadFromMissionPageObject(){
		missionPage = JsonMapperUtils.toObject(missionPageObject, MissionPage.class);
		Log.d(TAG, "loadFromMissionPageObject: missionPage");
	}

	/**
	 * Returns null without a gift section; a missing bkg or jump_url becomes an empty string
	 * through optString.
	 */
	public GiftPromotion getGiftPromotion() {
		if (giftPage == null) {
			return null;
		}
		String btnUrl = giftPage.optString("bkg");
		String jumpToUrl = giftPage.optString("jump_url");
		return new GiftPromotion(btnUrl, jumpToUrl);
	}

	@Subscribe
	void on(OP.LiveTabSelect m) {
		checkHomeViewPromotion();
	}

	void checkHomeViewPromotion() {
		if (mainPage == null) {
			return;
		}
		PluginEntrance pluginEntrance = PluginEntrance.getInstance();
		if(pluginEntrance ==null){
			return;
		}
		if(!pluginEntrance.isCurrLiveTab()){
			return;
		}
		boolean show = false;
		// frequence 1 shows once per calendar day and 2 once per hour, judged by the last popup
		// time under preferKey; any other value does not show. A stored 10:00 shows again at 11:01
		// under frequence 2, and a missing time defaults to 0, so both checks pass.
		int freq = mainPage.optInt("frequence");
		String preferKey = "";
		if (freq == 1) {
			SharedPreferences sp = L.getApplicationContext().getSharedPreferences(
					DebugConst.preferenceName, Context.MODE_PRIVATE);
			long lastTime = sp.getLong("lastDayPromotionPopup", 0);
			preferKey = "lastDayPromotionPopup";
			Date dt = new Date(lastTime);
			final Date current = new Date();
			if (!DateUtil.isSameDay(dt, current)) {
				show = true;
			}
		} else if (freq == 2) {
			SharedPreferences sp = L.getApplicationContext().getSharedPreferences(
					DebugConst.preferenceName, Context.MODE_PRIVATE);
			long lastTime = sp.getLong("lastHourPromotionPopup", 0);
			preferKey = "lastHourPromotionPopup";
			if (System.currentTimeMillis() - lastTime > 3600000) {
				show = true;
			}
		}
		if (show) {
			// Arguments follow PromotionPage's content, bkg, jump_url order; preferKey travels
			// with the event.
			PromotionPage page = new PromotionPage(mainPage.optString("content"), mainPage.optString("bkg"),
					mainPage.optString("jump_url"));
			postUI(new OP.UpdateHomeViewPromotion(page, preferKey));
		}
	}

	public MissionPage getMissionPage() {
		return missionPage;
	}

	@Subscribe
	void on(OP.JoinChannelDone m) {
		if (screenNotice != null) {
			// expiry is in seconds and converted to milliseconds, and a missing value gives a zero
			// delay. The task re-checks screenNotice because requestUser may have cleared it
			// meanwhile, and returns Stop so it runs once.
			noticeTask.oneShot(screenNotice.optLong("expiry", 0L) * 1000, new Task.TaskFunc() {
				@Override
				public Task.Result exec() {
					Log.d(TAG, "run: noticeRunnable");
					if (screenNotice != null) {
						postUI(new OP.UpdateSystemMsg(screenNotice.optString("content"), screenNotice
								.optString("jump_url")));
					}
					return Task.Result.Stop;
				}
			});
		}
		// The entry button needs both sections: its image comes from enter, and the page it opens
		// comes from publishPage.
		if (enter != null && publishPage != null) {
			PromotionPage promotionPage = new PromotionPage(publishPage.optString("content"),
					publishPage.optString("bkg"), publishPage.optString("jump_url"));
			postUI(new OP.UpdatePromotionEnter(enter.optString("bkg"), promotionPage));
		}
	}

	@Subscribe
	void on(OP.QuitChannel m) {
		noticeTask.stop();
	}

	void requestUser() {
		Hc.HC_ActivityUserOpReq req = getProtoReq(Hc.HC_ActivityUserOpReq.class);
		req.activityId = activityId;
		req(req, new ReqCallback<Hc.HC_ActivityUserOpRsp>() {
			@Override
			public void on() {
				try {
					// Each section flag defaults to 1, so only an explicit 0 drops that section;
					// dropping mission_page clears all mission and medal state, and the popup
					// check then runs on what remains.
					JSONObject jsonActivity = new JSONObject(rsp.jsonActivity);
					if (jsonActivity.optInt("main_page", 1) == 0) {
						mainPage = null;
					}
					if (jsonActivity.optInt("enter", 1) == 0) {
						enter = null;
					}
					if (jsonActivity.optInt("publish_page", 1) == 0) {
						publishPage = null;
					}
					if (jsonActivity.optInt("mission_page", 1) == 0) {
						missionPageObject = null;
						medalObject = null;
						medalObjectV2 = null;
						missionPage = null;
						medalMissionModelList.clear();
					}
					if (jsonActivity.optInt("gift_page", 1) == 0) {
						giftPage = null;
					}
					if (jsonActivity.optInt("screen_notice", 1) == 0) {
						screenNotice = null;
					}

					checkHomeViewPromotion();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Hc.HC_BaseRsp rsp) {
				super.failed(rsp);
			}
		});
	}
}
