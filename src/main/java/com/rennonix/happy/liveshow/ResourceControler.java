/*
 * Keeps a local database copy of the server's key-to-URL resource table and builds in-memory
 * caches of URLs and decoded bitmaps from it. After a login event, checkResourceMeta compares the
 * user's resource version with the one stored in preferences. It then wipes the table, downloads
 * it again through requestResourceList, or reads it back; a download or a non-empty read ends in
 * preloadResource, which walks every entry on a background task and sorts it into a cache by key
 * prefix. The check* methods fill one missing entry on demand, and most get* methods read a cache
 * under a lock on that map. Most keys are a prefix plus an id padded to three digits.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import bolts.CancellationTokenSource;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.ResourceData;
import com.rennonix.happy.ResourceDataDao;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

public class ResourceControler extends ControllerBase {
 /**
  * Prefix-to-cache table read by getBitmap; it stays empty until callLogic first runs, and
  * callLogic registers its entries again for every resource it walks.
  */
 Map<String, Map<String, Bitmap>> maps = new HashMap<>();
 Map<String, Bitmap> tailLigtMap = new HashMap<String, Bitmap>();
 Map<String, String> bigTailLigtMap = new HashMap<String, String>();
 Map<String, Bitmap> userLevelMap = new HashMap<String, Bitmap>();
 Map<String, Bitmap> userLevelNumMap = new HashMap<String, Bitmap>();
 Map<String, Bitmap> missionIconMap = new HashMap<String, Bitmap>();
 Map<String, String> consumeMountPicMap = new HashMap<>();
 Map<String, String> commonPopupMap = new HashMap<>();
 Map<String, String> likeMap = new HashMap<>();
 /**
  * Stays empty until callLogic sees a purchase_mission_text_explain entry or checkPurchaseUrl
  * finds one in the database.
  */
 public String purchaseUrl = "";  // 充值图標地址
 public String storeSubTitle = "开通会员，加速升级"; // 商店子标题
 /**
  * Values for getBitmap's pos argument.
  */
 final int TAILLIGT = 0;
 final int LEVEL = 1;
 final int LEVEN_NUM = 2;
 final int MISSION_ICON = 3;
 String TAG = "ResourceControler";
 /**
  * Milliseconds; replaced by the login response's value in on(HC_LoginRsp).
  */
 int tipLikeCompereMinDuration = 3000;

 /**
  * 请求服务器资源列表并存入数据库
  */
 public void requestResourceList() {
  Hc.HC_GetResourceReq protoReq = getProtoReq(Hc.HC_GetResourceReq.class);
  req(protoReq, new ReqCallback<Hc.HC_GetResourceRsp>() {
   @Override
   public void on() {
    // Only a non-empty list replaces the table; a null or empty list leaves the database, the
    // stored version and the caches untouched.
    Hc.HC_Resource[] hc_resources = rsp.resourceList;
    if (hc_resources != null && hc_resources.length > 0) {
     //先将偏好设置中的资源版本号置为0
     L.setVersion("resourceVersion", 0);
     //将其插入数据库中
     ResourceDataDao resourceDataDao = Box.get(DBManager.class).getDaoSession().getResourceDataDao();
     // Setting the stored version to 0 first means that if the delete and insert do not finish,
     // the stored version stays below any positive user version and checkResourceMeta downloads
     // again on the next login. deleteAll also drops keys the server no longer sends, which
     // insertOrReplace alone would keep.
     resourceDataDao.deleteAll();
     List<ResourceData> resourceDataList = new ArrayList<>();
     for (int i = 0; i < hc_resources.length; i++) {
      resourceDataList.add(new ResourceData(hc_resources[i].key, hc_resources[i].value));
     }
     // This in-memory list is what checkTailLight searches when a database lookup comes back
     // empty.
     resourceDatas = resourceDataList;
     resourceDataDao.insertOrReplaceInTx(resourceDataList);
     //将偏好设置中的版本号设置与用户资料中的一致
     L.setVersion("resourceVersion", Box.get(UserController.class).getResourceVersion());
     //预加载资源到本类变量中
     preloadResource(loadAll());
    }
   }

   @Override
   public void failed(Hc.HC_BaseRsp baseRsp) {
    super.failed(baseRsp);
   }
  });
 }

 public void checkCommonPop(String resourceId) {

 }

 /**
  * 根据credit获取相应的尾灯图片id
  * 加载该图片
  */
 public String checkTailLight(int credit) {
  // Both lookups use taillight_image_ plus the padded credit, e.g. credit 5 gives
  // taillight_image_005. When no bitmap is cached, one is loaded synchronously from the database
  // URL and stored, even when that URL is empty.
  Bitmap tailLightBitmap = getTailLightBitmap(credit);
  String resourceId = getTailLightResrourceId(credit);
  String url = getResourceUrlById(resourceId);
  if (tailLightBitmap == null) {
   synchronized (tailLigtMap) {
    tailLigtMap.put(resourceId, HcImageLoader.syncLoadImage(url));
   }
  }
  // An empty URL means the database has no row for the key, so the in-memory list from the last
  // download or load is searched; a match is loaded into tailLigtMap and its URL returned. With no
  // match the database is queried again and its empty string returned.
  if (url.isEmpty()) {
   if (url.isEmpty() && resourceDatas != null) {
    for (ResourceData resource : resourceDatas) {//遍历resourceDatas搜索
     if (resource.getKey().equals(resourceId)) {
      synchronized (tailLigtMap) {
       //保存进tailLigtMap
       tailLigtMap.put(resource.getKey(), HcImageLoader.syncLoadImage(resource.getValue()));
      }
      Log.d(TAG, "checkTailLight resource.value:" + resource.getValue());
      return resource.getValue();
     }
    }
   }
   Log.d(TAG, "checkTailLight url" + getResourceUrlById(getTailLightResrourceId(credit)));
   return getResourceUrlById(getTailLightResrourceId(credit));
  }
  return url;
 }

 /**
  * Caches only the URL, not a bitmap, for the big tail light of this credit, and only when no
  * non-empty URL is cached yet; an absent row stores the empty string.
  */
 public void checkBigTailLightUrl(int credit) {
  String url = getBigTailLightUrl(credit);
  if (url == null || url.length() == 0) {
   synchronized (bigTailLigtMap) {
    bigTailLigtMap.put(getBigTaillightResourceId(credit), getResourceUrlById(getBigTaillightResourceId(credit)));
   }
  }
 }

 private String getBigTaillightResourceId(int credit) {
  return "taillight_image_big_" + initIdForm(credit);
 }

 /**
  * Same pattern as checkBigTailLightUrl, keyed by accum_consume_mount_pic_ plus the mount id as
  * given, with no padding.
  */
 public void checkConsumeMountPicUrl(String mountId) {

  String url = getConsumeMountPicUrl(mountId);
  if (url == null || url.length() == 0) {
   synchronized (consumeMountPicMap) {
    consumeMountPicMap.put(getConsumeMountsPicResourceId(mountId), getResourceUrlById(getConsumeMountsPicResourceId(mountId)));
   }
  }
 }

 /**
  * While the database has no row the field stays empty, so each call repeats the lookup; once a
  * URL is found the image is loaded synchronously, blocking the caller.
  */
 public void checkPurchaseUrl() {
  if (purchaseUrl == null || purchaseUrl.length() == 0) {
   synchronized (purchaseUrl) {
    purchaseUrl = getResourceUrlById("purchase_mission_text_explain");
    if (purchaseUrl == null) {
     purchaseUrl = "";
    } else {
     HcImageLoader.syncLoadImage(purchaseUrl);
    }
   }
  }
 }

 private String getConsumeMountsPicResourceId(String mounts) {
  return "accum_consume_mount_pic_" + mounts;
 }

 /**
  * LevelController supplies two resource ids for the level: index 0 keys userLevelMap and index 1
  * keys userLevelNumMap. Each missing bitmap is loaded synchronously from its database URL; a null
  * or shorter array does nothing.
  */
 public void checkLevelBitmap(int level) {
  LevelController levelController = Box.get(LevelController.class);
  if (levelController != null) {
   String levelRes[] = levelController.getLevelRes(level);
   if (levelRes != null && levelRes.length >= 2) {
    Bitmap userLevelBitmap = getUserLevelBitmap(levelRes[0]);
    if (userLevelBitmap == null) {
     synchronized (userLevelMap) {
      userLevelMap.put(levelRes[0], HcImageLoader.syncLoadImage(getResourceUrlById(levelRes[0])));
     }
    }
    Bitmap levelNum = getuserLevelNumBitmap(levelRes[1]);
    if (levelNum == null) {
     synchronized (userLevelNumMap) {
      userLevelNumMap.put(levelRes[1], HcImageLoader.syncLoadImage(getResourceUrlById(levelRes[1])));
     }
    }
   }
  }
 }

 /**
  * pos picks the prefix: TAILLIGT gives taillight_image_, LEVEL gives userlevel_num_, and
  * LEVEN_NUM and MISSION_ICON both give mission_icon_. The key is prefix plus padded credit, e.g.
  * TAILLIGT with credit 12 reads taillight_image_012. The lock is taken on the map stored in maps
  * for that prefix, which callLogic puts there.
  */
 public Bitmap getBitmap(int pos, int credit) {
  String key = "";
  switch (pos) {
   case TAILLIGT:
    key = "taillight_image_";
    break;
   case LEVEL:
    key = "userlevel_num_";
    break;
   case LEVEN_NUM:
   case MISSION_ICON:
    key = "mission_icon_";
    break;
  }
  synchronized (maps.get(key)) {
   Log.d("ResourceControler", "getBitmap:== " + key + initIdForm(credit));
   return maps.get(key).get(key + initIdForm(credit));
  }
 }

 public Bitmap getTailLightBitmap(int credit) {
  synchronized (tailLigtMap) {
   Log.d("ResourceControler", "getTailLightBitmap:== " + credit);
   return tailLigtMap.get("taillight_image_" + initIdForm(credit));
  }
 }

 public String getTailLightResrourceId(int credit) {
  return "taillight_image_" + initIdForm(credit);
 }

 public String getBigTailLightUrl(int credit) {
  synchronized (bigTailLigtMap) {
   Log.d("ResourceControler", "getBigTailLightBitmap:== " + credit);
   return bigTailLigtMap.get("taillight_image_big_" + initIdForm(credit));
  }
 }

 public String getConsumeMountPicUrl(String mountPic) {
  synchronized (consumeMountPicMap) {
   Log.d("ResourceControler", "getConsumeMountPicBitmap:== " + mountPic);
   return consumeMountPicMap.get("accum_consume_mount_pic_" + mountPic);
  }
 }

 /**
  * Unlike the other int getters the id is not padded: 7 reads mission_icon_7.
  */
 public Bitmap getMissionIconBitmap(int resId) {
  synchronized (missionIconMap) {
   Log.d("ResourceControler", "getMissionIconBitmap:== " + resId);
   return missionIconMap.get("mission_icon_" + resId);
  }
 }

 /**
  * Both int overloads build the same userlevel_num_ key but read different maps.
  */
 public Bitmap getUserLevelBitmap(int resId) {
  synchronized (userLevelMap) {
   Log.d("ResourceControler", "getUserLevelBitmap:== " + resId);
   return userLevelMap.get("userlevel_num_" + initIdForm(resId));
  }
 }

 public Bitmap getuserLevelNumBitmap(int resId) {
  synchronized (userLevelNumMap) {
   Log.d("ResourceControler", "getuserLevelNumBitmap:== " + resId);
   return userLevelNumMap.get("userlevel_num_" + initIdForm(resId));
  }
 }

 /**
  * The String overloads take the full key, as returned by LevelController.getLevelRes and stored
  * by checkLevelBitmap.
  */
 public Bitmap getUserLevelBitmap(String resId) {
  synchronized (userLevelMap) {
   Log.d("ResourceControler", "getUserLevelBitmap:== " + resId);
   return userLevelMap.get(resId);
  }
 }

 public Bitmap getuserLevelNumBitmap(String resId) {
  synchronized (userLevelNumMap) {
   Log.d("ResourceControler", "getuserLevelNumBitmap:== " + resId);
   return userLevelNumMap.get(resId);
  }
 }

 public int getTailLightBitmapLength() {
  synchronized (tailLigtMap) {
   return tailLigtMap.size();
  }
 }

 public int getBigTailLightBitmapLength() {
  synchronized (bigTailLigtMap) {
   return bigTailLigtMap.size();
  }
 }

 /**
  * Reads one row by key from the resource table, loading it twice when present; an absent key
  * gives the empty string.
  */
 public String getResourceUrlById(String resourceId) {
  ResourceDataDao resourceDataDao = Box.get(DBManager.class).getDaoSession().getResourceDataDao();
  String url = "";
  if (resourceDataDao.load(resourceId) != null) {
   url = resourceDataDao.load(resourceId).getValue();
  }
  return url;
 }

 public List<ResourceData> loadAll() {
  ResourceDataDao resourceDataDao = Box.get(DBManager.class).getDaoSession().getResourceDataDao();
  return resourceDataDao.loadAll();
 }

 /**
  * Medal URL keyed metal_image_ plus the padded level; the disable variant uses
  * metal_image_disable_.
  */
 public String getMetalLevelResource(int level) {
  return getResourceUrlById("metal_image_" + initIdForm(level));
 }

 public String getMetalLevelDisableResource(int level) {
  return getResourceUrlById("metal_image_disable_" + initIdForm(level));
 }

 public String getMetalLevelResource(int level, boolean isUnlock) {
  if (isUnlock) return getMetalLevelResource(level);
  else return getMetalLevelDisableResource(level);
 }

 /**
  * Finds the medal mission whose key is achievement_id_ plus meansId, parses its value as a level
  * and returns that level's locked or unlocked medal URL. No match gives the empty string, and a
  * non-numeric value throws NumberFormatException.
  */
 public String getMetalImgUrlByMissonId(int meansId, boolean isUnlock) {
  String candiateId = "achievement_id_" + meansId;
  List<PromotionController.MedalMissionModel> medalMissionModelList = Box.get(PromotionController.class).medalMissionModelList;
  for (PromotionController.MedalMissionModel medalMissionModel : medalMissionModelList) {
   if (medalMissionModel.key.equals(candiateId))
    return getMetalLevelResource(Integer.parseInt(medalMissionModel.value), isUnlock);
  }
  return "";
 }

 public String getTailLightResource(int credit) {
  return getResourceUrlById("taillight_image_" + initIdForm(credit));
 }

 /**
  * Falls back to the database on a cache miss; an absent key returns the empty string and is not
  * cached, so the next call queries again.
  */
 public String getCommonPopupUrl(String key) {
  String url = commonPopupMap.get(key);
  if (url == null) {
   url = checkAndPreLoad(commonPopupMap, key);
  }
  return url;
 }

 public String getLikeUrl(String key) {
  String url = likeMap.get(key);
  if (url == null) {
   url = checkAndPreLoad(likeMap, key);
  }
  return url;
 }

 /**
  * If likeMap is empty it is filled from every stored entry whose key contains
  * tip_like_compere_image_, then one URL is picked at random and its image loaded; with no such
  * entries the result is the empty string. The likeMap lock is held throughout, including the
  * image load.
  */
 public String randomGetLikeUrl() {
  String url = "";
  synchronized (likeMap) {
   if (likeMap.size() == 0) {
    List<ResourceData> resourceData = loadAll();
    if (resourceData == null || resourceData.size() == 0)
     return "";
    else {
     for (ResourceData data : resourceData) {
      if (data.getKey().contains("tip_like_compere_image_") && !likeMap.containsKey(data.getKey())) {
       likeMap.put(data.getKey(), data.getValue());
      }
     }
    }
   }
   if (likeMap.size() > 0) {
    String[] keySet = likeMap.values().toArray(new String[0]);
    Random random = new Random();
    url = keySet[random.nextInt(keySet.length)];
    HcImageLoader.syncLoadImage(url);
   }

  }
  return url;

 }

 /**
  * Caches the key and loads the image only when the row's value is non-empty; no row returns the
  * empty string.
  */
 private String checkAndPreLoad(Map<String, String> hashMap, String key) {
  ResourceDataDao resourceDataDao = Box.get(DBManager.class).getDaoSession().getResourceDataDao();
  String url = "";
  if (resourceDataDao.load(key) != null) {
   url = resourceDataDao.load(key).getValue();
  }
  if (url != null && !url.isEmpty()) {
   synchronized (hashMap) {
    hashMap.put(key, url);
    HcImageLoader.syncLoadImage(url);
   }
  }
  return url;
 }

 /**
  * Zero-pads to three digits: 7 gives 007, 45 gives 045, and 1234 stays 1234.
  */
 private String initIdForm(int id) {
  return String.format("%03d", id);
 }

 public int getTipLikeCompereMinDuration() {
  return tipLikeCompereMinDuration;
 }

 @Subscribe
 void on(Hc.HC_LoginRsp rsp) {
  // Setting 30001 overrides the store subtitle; if several match, the last one wins.
  for (Hc.HC_ServerSetting hc_serverSetting : rsp.androidSettingList) {
   if (hc_serverSetting.key == 30001) {
    storeSubTitle = hc_serverSetting.strValue;
   }
  }

  tipLikeCompereMinDuration = rsp.tipLikeCompereMinDuration;
  //登入后启动资源检查预加载本地资源
  Task.create().oneShot(1000, new Task.TaskFunc() {
   @Override
   public Task.Result exec() {
    checkResourceMeta();
    return null;
   }
  });
 }

 @TargetApi(Build.VERSION_CODES.GINGERBREAD)
 public Bitmap syncLoadImage(String resId) {
  // Returns null rather than loading when the resource id has no URL.
  String url = getResourceUrlById(resId);
  if (url != null && !url.isEmpty()) {
   return HcImageLoader.syncLoadImage(url);
  } else {
   return null;
  }
 }

 //资源预加载的后台任务
 CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

 /**
  * A user version of 0 wipes the table without refilling it. A version above the one stored after
  * the last complete download triggers a new download. Otherwise the stored rows are used, with a
  * download only if the table is empty. Example: user 5 and stored 3 downloads; user 5 and stored
  * 5 preloads from the database.
  */
 private void checkResourceMeta() {
  int userVersion = Box.get(UserController.class).getResourceVersion();
  if (userVersion == 0) {
   Box.get(DBManager.class).getDaoSession().getResourceDataDao().deleteAll();
  } else if (userVersion > L.getVersion("resourceVersion")) {

   requestResourceList();

  } else {
   List<ResourceData> resourceData = loadAll();
   resourceDatas = resourceData;
   if (resourceData.size() == 0) {
    requestResourceList();
   } else {
    preloadResource(resourceData);
   }
  }
 }


 //资源预加载
 List<ResourceData> resourceDatas = null;

 /**
  * Runs callLogic on a bolts background thread tied to the shared token source; an exception while
  * scheduling is logged and cancels that source.
  */
 void preloadResource(List<ResourceData> resourceData) {
  try {
   bolts.Task.callInBackground(new Callable<Void>() {
    @Override
    public Void call() throws InterruptedException {
     callLogic(resourceData);
     return null;
    }
   }, cancellationTokenSource.getToken());
  } catch (Exception e) {
   LogUtil.printException(e);
   cancellationTokenSource.cancel();
  }
 }

 /**
  * Sleeps 100 ms per resource, then sorts the entry by key substring. userlevel_num_ and
  * userlevel_icon_ both point at userLevelNumMap. A bitmap is decoded once per matching key. A
  * taillight_image_big_ key also contains taillight_image_, so it gets a bitmap in tailLigtMap as
  * well as a URL in bigTailLigtMap.
  */
 void callLogic(List<ResourceData> resourceData) throws InterruptedException {
  for (ResourceData hc_resource : resourceData) {
   Thread.sleep(100);
   maps.put("taillight_image_", tailLigtMap);
   maps.put("userlevel_num_", userLevelNumMap);
   maps.put("userlevel_icon_", userLevelNumMap);
   maps.put("mission_icon_", missionIconMap);
   for (Map.Entry<String, Map<String, Bitmap>> entry : maps.entrySet()) {
    String key = entry.getKey();
    if (hc_resource.getKey().contains(key)) {
     Map<String, Bitmap> map = entry.getValue();
     synchronized (map) {
      if (!map.containsKey(hc_resource.getKey()))
       map.put(hc_resource.getKey(), HcImageLoader.syncLoadImage(hc_resource.getValue()));
     }
    } else if (hc_resource.getKey().contains("purchase_mission_text_explain")) {
     // The else-if branches sit inside the prefix loop, so they are tried once for each of the
     // four prefixes the key does not contain; the containsKey checks keep each URL map from
     // loading a key twice, while this branch loads and assigns on every try.
     HcImageLoader.syncLoadImage(hc_resource.getValue());
     purchaseUrl = hc_resource.getValue();
    } else if (hc_resource.getKey().contains("taillight_image_big_")) {
     synchronized (bigTailLigtMap) {
      if (!bigTailLigtMap.containsKey(hc_resource.getKey())) {
       bigTailLigtMap.put(hc_resource.getKey(), hc_resource.getValue());
       HcImageLoader.syncLoadImage(hc_resource.getValue());
      }
     }
    } else if (hc_resource.getKey().contains("accum_consume_mount_pic_")) {
     synchronized (consumeMountPicMap) {
      if (!consumeMountPicMap.containsKey(hc_resource.getKey())) {
       consumeMountPicMap.put(hc_resource.getKey(), hc_resource.getValue());
       HcImageLoader.syncLoadImage(hc_resource.getValue());
      }
     }
    } else if (hc_resource.getKey().contains("angle_common_window")) {
     synchronized (commonPopupMap) {
      if (!commonPopupMap.containsKey(hc_resource.getKey())) {
       commonPopupMap.put(hc_resource.getKey(), hc_resource.getValue());
       HcImageLoader.syncLoadImage(hc_resource.getValue());
      }
     }
    } else if (hc_resource.getKey().contains("tip_like_compere_image_")) {
     synchronized (likeMap) {
      if (!likeMap.containsKey(hc_resource.getKey())) {
       likeMap.put(hc_resource.getKey(), hc_resource.getValue());
       HcImageLoader.syncLoadImage(hc_resource.getValue());
      }
     }
    }
   }
  }
  // The same token source is also cancelled by release.
  cancellationTokenSource.cancel();
 }

 /**
  * Clears every cache and drops the references to six of them; commonPopupMap, likeMap and maps
  * stay allocated, and the token source is cancelled.
  */
 @Override
 public void release() {
  super.release();
  tailLigtMap.clear();
  tailLigtMap = null;
  bigTailLigtMap.clear();
  bigTailLigtMap = null;
  userLevelMap.clear();
  userLevelMap = null;
  userLevelNumMap.clear();
  userLevelNumMap = null;
  missionIconMap.clear();
  missionIconMap = null;
  consumeMountPicMap.clear();
  consumeMountPicMap = null;
  maps.clear();
  cancellationTokenSource.cancel();
 }
}
