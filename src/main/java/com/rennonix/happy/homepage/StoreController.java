/*
 * Holds the store catalogue, the user's store items and a cached coin balance, and sends purchase
 * and balance requests through the req/getProtoReq helpers that ControllerBase provides. A
 * successful login records storeVersion and calls requestStore. requestStore first asks
 * hasCheckStore for a catalogue saved under "StoreInfo" with that version, and sends
 * HC_GetStoreReq only when none is found. requestOpenStore fetches the catalogue first and the
 * user's items second, so its callback succeeds only after both. Each callback-taking request
 * reports to its ICallback by setResult (where it has a result), then onSuccess or onFailed; a
 * null callback is skipped.
 */
package com.rennonix.happy.homepage;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MetaUtil;

public class StoreController extends ControllerBase {

    /**
     * Catalogue in memory; it can be set by a store response, by hasCheckStore's load (which may
     * set it to null), or by a metadata update.
     */
    Hc.HC_GetStoreRsp store;
    /**
     * Zero means no version is known: hasCheckStore then never loads, and fetched catalogues are
     * not saved.
     */
    int storeVersion = 0;

    Hc.HC_GetUserStoreItemRsp userStoreItems;
    /**
     * Null means the balance is not cached, so requestTCoin will query it.
     */
    Integer tCoin = null;

    public Hc.HC_GetUserStoreItemRsp getUserStoreItems() {
        return userStoreItems;
    }

    public Hc.HC_GetStoreRsp getStore() {
        return this.store;
    }

    /**
     * Linear scan; the first page whose pageType matches wins, and null is returned when none
     * matches. store must already be loaded.
     */
    public Hc.HC_StorePage getStorePage(int pageType) {
        for (int i = 0; i < this.store.pageList.length; i++) {
            if (this.store.pageList[i].pageType == pageType) {
                return this.store.pageList[i];
            }
        }
        return null;
    }

    /**
     * Looks up the page via getStorePage, then returns the first price entry of that page whose
     * type matches, or null if none does.
     */
    public Hc.HC_StorePriceList getPriceList(int pageType, int priceType) {
        Hc.HC_StorePage page = getStorePage(pageType);
        for (int i = 0; i < page.priceList.length; i++) {
            if (page.priceList[i].type == priceType) {
                return page.priceList[i];
            }
        }
        return null;
    }

    @Subscribe
    void on(Hc.HC_LoginRsp rsp) {
        // Only a login with ret 0 updates the version and triggers a fetch, which runs with no
        // callback.
        if (rsp.baseRsp.ret == 0) {
            // 记录当前版本号
            storeVersion = rsp.storeVersion;
            // 拉店铺
            requestStore(null);
        }
    }

    /**
     * Chains two requests: the user-item fetch starts only from the catalogue's success path. A
     * catalogue failure goes straight to the caller's onFailed.
     */
    public void requestOpenStore(final ICallback callback) {
        requestStore(new ICallback() {
            @Override
            public void onSuccess() {
                requestUserStore(callback);
            }

            @Override
            public void onFailed() {
                // 报失败
                if (callback != null)
                    callback.onFailed();
            }
        });
    }

    public void requestStore(final ICallback callback) {
        // 先判断缓存里有没哟
        if (!hasCheckStore()) {
            // 无
            // 全拉
            Hc.HC_GetStoreReq protoReq = getProtoReq(Hc.HC_GetStoreReq.class);
            req(protoReq, new ReqCallback<Hc.HC_GetStoreRsp>() {
                @Override
                public void on() {
                    // 返回
                    StoreController.this.store = this.rsp;
                    // Only a positive version is used as the save key. With version 0 the
                    // catalogue is kept in memory only.
                    if (storeVersion > 0)
                        // 以版本号为key
                        MetaUtil.saveMeta("StoreInfo", storeVersion, StoreController.this.store);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp rsp) {
                    // The base failure handling runs before the caller is told.
                    super.failed(rsp);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public void requestUserStore(final ICallback callback) {
        Hc.HC_GetUserStoreItemReq protoReq = getProtoReq(Hc.HC_GetUserStoreItemReq.class);
        req(protoReq, new ReqCallback<Hc.HC_GetUserStoreItemRsp>() {
            @Override
            public void on() {
                StoreController.this.userStoreItems = this.rsp;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Has a side effect: store is overwritten with loadMeta's result. On a miss, store is null and
     * false is returned, so the caller must fetch.
     */
    boolean hasCheckStore() {
        boolean ret = false;

        if (storeVersion != 0) {
            this.store = MetaUtil.loadMeta("StoreInfo", storeVersion, Hc.HC_GetStoreRsp.class);
            if (this.store != null)
                ret = true;
        }

        return ret;
    }

    /**
     * type is sent as pageType, time as the number of months. force is passed through to the
     * request as given.
     */
    public void requestPay(int type, int time, int compere, final ICallback<Hc.HC_BuyStoreItemRsp> callback, boolean force) {
        Hc.HC_BuyStoreItemReq protoReq = getProtoReq(Hc.HC_BuyStoreItemReq.class);
        protoReq.pageType = type;
        protoReq.month = time;
        protoReq.compereId = compere;
        protoReq.force = force;
        req(protoReq, new ReqCallback<Hc.HC_BuyStoreItemRsp>() {
            @Override
            public void on() {
                // The cached balance is dropped whether the purchase succeeds or fails, so the
                // next requestTCoin queries the server.
                clearTCoin();
                if (callback != null) {
                    callback.setResult(this.rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                clearTCoin();
                if (callback != null) {
                    callback.setResult(this.rsp);
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Returns the first entry whose type matches, or null for an empty array or no match.
     */
    public static Hc.HC_CurrencyInfo findType(Hc.HC_CurrencyInfo[] ai, int type) {
        int i = 0;

        for (int j = ai.length; i < j; i++) {
            Hc.HC_CurrencyInfo hccurrencyinfo = ai[i];
            if (hccurrencyinfo.type == type)
                return hccurrencyinfo;
        }

        return null;
    }

    public void clearTCoin() {
        tCoin = null;
    }

    // TCoin单独取
    public void requestTCoin(final ICallback<Integer> tCoinCallback) {
        // A cached balance answers at once; otherwise the full balance query runs and only the
        // type 1 currency is kept.
        if (tCoin == null) {
            requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
                @Override
                public void onSuccess() {
                    Hc.HC_CurrencyInfo ci = findType(getResult().currencyInfo, 1);
                    // If no entry has type 1, tCoin stays null, yet the callback still gets
                    // onSuccess with a null result.
                    if (ci != null) {
                        tCoin = ci.balance;
                    }
                    if (tCoinCallback != null) {
                        tCoinCallback.setResult(tCoin);
                        tCoinCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed() {
                    if (tCoinCallback != null) {
                        tCoinCallback.onFailed();
                    }
                }
            });
        } else {
            if (tCoinCallback != null) {
                tCoinCallback.setResult(tCoin);
                tCoinCallback.onSuccess();
            }
        }
    }

    // 查询余额
    public void requestMoney(final ICallback<Hc.HC_QueryBalanceRsp> callback) {
        Hc.HC_QueryBalanceReq protoReq = getProtoReq(Hc.HC_QueryBalanceReq.class);
        req(protoReq, new ReqCallback<Hc.HC_QueryBalanceRsp>() {
            @Override
            public void on() {
                // 直接设置一下
                if (callback != null) {
                    callback.setResult(this.rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                super.failed(rsp);
                if (callback != null) {
                    callback.setResult(this.rsp);
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * @param mountInfo  挂件信息
     * @param month      购买月数
     * @param compereId  主播ID
     * @param mountBuyRet 购买结果
     * @brief 请求购买一个挂件
     */
    public void requestPayMount(int mountInfo, int month, int compereId, final ICallback<Hc.HC_BuyPersonalMountRsp> mountBuyRet) {
        // mountInfo is sent as mountId.
        Hc.HC_BuyPersonalMountReq protoReq = getProtoReq(Hc.HC_BuyPersonalMountReq.class);
        protoReq.mountId = mountInfo;
        protoReq.month = month;
        protoReq.compereId = compereId;
        req(protoReq, new ReqCallback<Hc.HC_BuyPersonalMountRsp>() {
            @Override
            public void on() {
                // As in requestPay, the cached balance is cleared on both outcomes.
                clearTCoin();
                if (mountBuyRet != null) {
                    mountBuyRet.setResult(this.rsp);
                    mountBuyRet.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
                clearTCoin();
                if (mountBuyRet != null) {
                    mountBuyRet.setResult(this.rsp);
                    mountBuyRet.onFailed();
                }
            }
        });
    }

    @Subscribe
    void on(Hc.HC_UpdateMetadataInf rsp) {

        // This acts only when the update carries store data. It adopts the incoming catalogue and
        // its storeVersion and saves it under that key, so the next hasCheckStore finds it.
        if (rsp.storeRsp != null) {
            store = rsp.storeRsp;
            // When the incoming version equals the current one, only the in-memory catalogue is
            // replaced and nothing is saved.
            if (store.storeVersion != storeVersion) {
                storeVersion = store.storeVersion;
                MetaUtil.saveMeta("StoreInfo", storeVersion, store);
            }
        }

    }
}
