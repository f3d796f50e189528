/*
 * Tracks which comperes the user follows and builds the lists, shown by the home page, of followed
 * and guild comperes that are publishing. After a successful login the followed ids are fetched
 * into likeList, and follow and unfollow requests keep that set in step. requestLikeUser and
 * requestGuildPublishingList first ask which ids are publishing, then pass the chosen ids to
 * requestPublishUserInfo. That method fetches, caches and orders the profiles and reports an
 * OP.UpdateLikeUser through the callback and, for followed comperes only, the UI bus. The last
 * publishing ids of each list feed the count and first-id getters.
 */
package com.rennonix.happy;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc.HC_BaseRsp;
import com.rennonix.happy.model.proto.Hc.HC_GetGuildPublishingListReq;
import com.rennonix.happy.model.proto.Hc.HC_GetGuildPublishingListRsp;
import com.rennonix.happy.model.proto.Hc.HC_GetLikedListReq;
import com.rennonix.happy.model.proto.Hc.HC_GetLikedListRsp;
import com.rennonix.happy.model.proto.Hc.HC_LikeCompereReq;
import com.rennonix.happy.model.proto.Hc.HC_LikeCompereRsp;
import com.rennonix.happy.model.proto.Hc.HC_LikedAndPublishingItem;
import com.rennonix.happy.model.proto.Hc.HC_LoginRsp;
import com.rennonix.happy.model.proto.Hc.HC_QueryPublishingReq;
import com.rennonix.happy.model.proto.Hc.HC_QueryPublishingRsp;
import com.rennonix.happy.model.proto.Hc.HC_UnlikeCompereReq;
import com.rennonix.happy.model.proto.Hc.HC_UnlikeCompereRsp;
import com.rennonix.happy.model.proto.Hc.HC_UserInfo;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LikeController extends ControllerBase {
    public static final int GUILD_CompereType=1;
    public static final int LIKE_CompereType=2;
    /**
     * Stays null until the liked list or a follow arrives; null means not loaded, which isEmpty
     * and requestLikeUser treat differently from an empty set.
     */
    Set<Integer> likeList=null;
    /**
     * Filled by requestPublishUserInfo with every profile it receives and not cleared here, so
     * getLikeUser can return profiles from earlier queries.
     */
    Map<Integer, HC_UserInfo> likeUserInfoMap = new HashMap<Integer, HC_UserInfo>();
    /**
     * Cap on how many ids are fetched when only publishing comperes are wanted.
     */
    final int MaxOnlyPublish=10;

    /**
     * Publishing ids from the latest followed-compere query; set to null when that query finds
     * none or fails, which the getters read as zero.
     */
    List<Integer> lastPublishNumList;
    List<Integer> lastGuildPublishNumList;

    public LikeController() {
        lastPublishNumList = new ArrayList<Integer>();
        lastGuildPublishNumList = new ArrayList<Integer>();
    }
    public void requestLikeList()
    {
        HC_GetLikedListReq req=getProtoReq(HC_GetLikedListReq.class);
        req(req,new ReqCallback<HC_GetLikedListRsp>()
        {
            @Override
            public void on()
            {
                if(likeList==null)
                {
                    likeList=new HashSet<Integer>();
                }
                // Ids from the response are added to the existing set without clearing it, so an
                // id absent from this response stays in likeList.
                for(int compereId:rsp.likedList)
                {
                    addLikeList(compereId);
                }
                // The posted count is the response length, which can differ from likeList's size
                // when the set already held other ids or the response repeats one.
                UIBus.post(new OP.UpdateLikeUserNum(rsp.likedList.length));
            }
        }
        );
    }

    @Subscribe
    void on(HC_LoginRsp rsp)
    {
        // Only a successful login, ret 0, starts the liked-list fetch.
        if(rsp.baseRsp.ret==0)
        {
            requestLikeList();

        }
    }

    void addLikeList(int uid)
    {
        if(likeList==null)
        {
            likeList=new HashSet<Integer>();
        }
        likeList.add(uid);
    }

    void removeLike(int uid)
    {
        if(likeList!=null)
        {
            likeList.remove(uid);
        }
    }

    public void setLikeCompere(int compereId,boolean isLikeCompere)
    {
        setLikeCompere(compereId,isLikeCompere,null,false);
    }

    public void setLikeCompere(final int compereId, boolean islikeCompere, final ICallback callback,final boolean likeTips)
    {
        // The local set changes only in the success callbacks, so a failed request leaves
        // isCompereLike unchanged.
        if(islikeCompere)
        {
            HC_LikeCompereReq req=getProtoReq(HC_LikeCompereReq.class);
            req.compereId=compereId;
            req(req,new ReqCallback<HC_LikeCompereRsp>()
            {
                @Override
                public void on()
                {


                    addLikeList(compereId);
                    // The tip and the reset of the home page's last like page both run only when a
                    // callback is given; the two-argument overload passes null and so skips them.
                    if(callback!=null)
                    {
                        callback.onSuccess();
                        // With likeTips false the plain follow message is shown; with true, the
                        // variant that invites the user back.
                        if(!likeTips)
                        {
                            Tips.showMessage("已成功关注主播");
                        }else
                            Tips.showMessage("已成功关注\n下次再来哦");
                        Box.get(HomePageController.class).clearLastLikePage();
                    }
                }
                @Override
                public void failed(HC_BaseRsp baseRsp)
                {
                    super.failed(baseRsp);
                    if(callback!=null)
                    {
                        callback.onFailed();
                    }
                }
            }
            );
        }else
        {
            HC_UnlikeCompereReq req=getProtoReq(HC_UnlikeCompereReq.class);
            req.compereId=compereId;
            req(req,new ReqCallback<HC_UnlikeCompereRsp>()
            {
                @Override
                public void on()
                {
                    removeLike(compereId);
                    if(callback!=null)
                    {
                        callback.onSuccess();
                    }

                    // Unlike the follow path, unfollowing resets the home page's last like page
                    // even without a callback.
                    Box.get(HomePageController.class).clearLastLikePage();
                }
                @Override
                public void failed(HC_BaseRsp baseRsp)
                {
                    super.failed(baseRsp);
                    if(callback!=null)
                    {
                        callback.onFailed();
                    }
                }
            }
            );


        }
    }

    public boolean isCompereLike(int uid)
    {

        boolean ret=false;
        if(likeList==null)
        {
            ret=false;
        }else
        {
            ret=likeList.contains(uid);
        }

        return ret;
    }

    public HC_UserInfo getLikeUser(int uid)
    {
        return likeUserInfoMap.get(uid);
    }

    public void requestLikeUser(boolean showOnlyPublish)
    {
        requestLikeUser(showOnlyPublish, null);
    }

    public void requestPublishingUser(final ICallback<HC_QueryPublishingRsp> iCallback)
    {
        HC_QueryPublishingReq req=getProtoReq(HC_QueryPublishingReq.class);
        // Reads likeList directly, so the set must exist from a liked-list fetch or a follow; if
        // it is null this throws before any request is sent.
        req.uidList=new int[likeList.size()];

        int index=0;


        for(Integer compereId :likeList)
        {
            req.uidList[index]=compereId;
            index++;
        }

        req(req, new ReqCallback<HC_QueryPublishingRsp>() {
            @Override
            public void on() {
                if(rsp.baseRsp.ret==0)
                {

                    // A missing or empty publishing list leaves lastPublishNumList as the previous
                    // query left it.
                    if(rsp.uidPubishingList!=null&& rsp.uidPubishingList.length!=0)
                    {

                        lastPublishNumList = CollectionUtils.asList(rsp.uidPubishingList);
                    }

                    if(iCallback!=null)
                    {
                        iCallback.setResult(rsp);
                        iCallback.onSuccess();
                    }
                }
            }

            @Override
            public void failed(HC_BaseRsp baseRsp) {
                if(iCallback!=null)
                {
                    iCallback.onFailed();
                }
                super.failed(baseRsp);

            }
        });
    }

    /**
     * Chooses by the state of likeList: if null, it posts an update with a null list and the
     * callback hears nothing. If empty, it reports an empty list to both callback and bus without
     * a network call. Otherwise it asks the server which liked ids are publishing.
     */
    public void requestLikeUser(final boolean showOnlyPublish, final ICallback<OP.UpdateLikeUser> callback)
    {
        if(likeList==null)
        {
            UIBus.post(new OP.UpdateLikeUser((List<Integer>)null,0, 0,showOnlyPublish));
        }else if(likeList.size()==0)
        {
            OP.UpdateLikeUser op=new OP.UpdateLikeUser(new ArrayList<Integer>(),0,0,showOnlyPublish);
            if(callback!=null)
            {
                callback.setResult(op);
                callback.onSuccess();
            }
            UIBus.post(op);
        }else
        {
            HC_QueryPublishingReq req=getProtoReq(HC_QueryPublishingReq.class);
            req.uidList=new int[likeList.size()];

            int index=0;


            for(Integer compereId :likeList)
            {
                req.uidList[index]=compereId;
                index++;
            }

            req(req,new ReqCallback<HC_QueryPublishingRsp>()
            {
                @Override
                public void on()
                {

                    // The publishing ids are used later both to mark profiles as publishing and to
                    // sort them.
                    Set<Integer> publishList=new HashSet<Integer>();
                    for(int uid:rsp.uidPubishingList)
                    {
                        publishList.add(uid);
                    }

                    // If nothing is publishing while only publishing comperes are wanted, the
                    // stored list is dropped and an empty update is reported without fetching any
                    // profiles.
                    if(rsp.uidPubishingList.length==0&&showOnlyPublish)
                    {
                        lastPublishNumList = null;
                        OP.UpdateLikeUser op=new OP.UpdateLikeUser(new ArrayList<Integer>(),0,0,showOnlyPublish);
                        if(callback!=null)
                        {
                            callback.setResult(op);
                            callback.onSuccess();
                        }
                        UIBus.post(op);
                    }else
                    {

                        int[] uids=null;

                        if(showOnlyPublish)
                        {
                            // For example, 14 publishing ids give num 10, so only the first ten in
                            // response order are fetched; 4 publishing ids give 4.
                            int num=Math.min(rsp.uidPubishingList.length,MaxOnlyPublish);
                            //如果只是查询开播主播 硬性要求最多十个
                            uids = new int[num];


                            for(int i=0;i<num;i++)
                            {
                                uids[i]=rsp.uidPubishingList[i];
                            }
                        }else
                        {
                            // Otherwise every followed id is fetched, publishing or not, and
                            // requestPublishUserInfo puts the publishing ones first.
                            uids=new int[likeList.size()];

                            int index=0;

                            for(Integer compereId: likeList)
                            {
                                uids[index++]=compereId;
                            }
                        }

                        requestPublishUserInfo(uids,LIKE_CompereType,publishList,showOnlyPublish, callback);
                    }

                }

                @Override
                public void failed(HC_BaseRsp baseRsp) {
                    if(callback!=null)
                    {
                        callback.onFailed();
                    }
                    super.failed(baseRsp);
                    // After the callback, the bus also gets an update with a null list, so its
                    // listeners see the failure too.
                    UIBus.post(new OP.UpdateLikeUser((List<Integer>)null,0, 0,showOnlyPublish));
                }
            }
            );
        }

    }

    public void requestGuildPublishingList(final ICallback<OP.UpdateLikeUser> callback)
    {
        UserController userController= Box.get(UserController.class);
        HC_GetGuildPublishingListReq req=getProtoReq(HC_GetGuildPublishingListReq.class);
        req.uid=userController.getUserId();
        req.gid=userController.getGuildId();

        req(req,new ReqCallback<HC_GetGuildPublishingListRsp>()
        {
            @Override
            public void on()
            {
                Set<Integer> publishList=new HashSet<Integer>();
                for(HC_LikedAndPublishingItem item : rsp.itemList)
                {
                    publishList.add(item.uid);
                }

                // With no guild members publishing, only the callback gets an empty update:
                // nothing goes to the bus and no profiles are fetched.
                if(rsp.itemList.length==0)
                {
                    lastGuildPublishNumList = null;
                    OP.UpdateLikeUser op=new OP.UpdateLikeUser(new ArrayList<Integer>(),0,0,LikeController.GUILD_CompereType,true);
                    if(callback!=null)
                    {
                        callback.setResult(op);
                        callback.onSuccess();
                    }
                }else
                {
                    int[] uids = new int[rsp.itemList.length];
                    for(int i = 0; i < rsp.itemList.length; i++) {
                        uids[i] = rsp.itemList[i].uid;
                    }

                    // Guild lists are not capped at MaxOnlyPublish: every publishing member's
                    // profile is requested, and the result is sorted.
                    requestPublishUserInfo(uids,LikeController.GUILD_CompereType,publishList,false, callback);
                }

            }

            @Override
            public void failed(HC_BaseRsp baseRsp) {
                if(callback!=null)
                {
                    callback.onFailed();
                }
                super.failed(baseRsp);
            }
        });
    }

    /**
     * Finishes both list queries. It fetches profiles for uidList, marks a profile as publishing
     * when its uid is in publishList, stores it in likeUserInfoMap and reports the uids in display
     * order.
     */
    void requestPublishUserInfo(final int[] uidList, final int compereType, final Set<Integer> publishList,
                                final boolean showOnlyPublish, final ICallback<OP.UpdateLikeUser> callback)
    {
        Box.get(UserController.class).batchGetUserInfo(uidList, new ICallback<HC_UserInfo[]>()
        {
            @Override
            public void onSuccess()
            {
                List<Integer> updateList=new ArrayList<Integer>();

                List<HC_UserInfo> sortList=new ArrayList<HC_UserInfo>();

                for(HC_UserInfo hcUserInfo:getResult())
                {
                    // Profiles without compereInfo get no publishing flag but are still cached and
                    // listed.
                    if(hcUserInfo.compereInfo!=null)
                    {
                        hcUserInfo.compereInfo.isPublishing=publishList.contains(hcUserInfo.uid);
                    }

                    likeUserInfoMap.put(hcUserInfo.uid, hcUserInfo);

                    sortList.add(hcUserInfo);
                }

                // When only publishing comperes were requested, the order returned by
                // batchGetUserInfo is kept.
                if(!showOnlyPublish)
                {
                    Collections.sort(sortList,new Comparator<HC_UserInfo>()
                    {
                        @Override
                        public int compare(HC_UserInfo lhs, HC_UserInfo rhs)
                        {
                            int ret=0;
                            // Publishing comperes come first, and ties go to the higher compere
                            // level, with a missing compereInfo counted as level 0. For example,
                            // lhs A publishing at level 3 against rhs B not publishing at level 9
                            // gives -1, so A comes first. If neither is publishing, 9 - 3 = 6
                            // places B first.
                            boolean lhsPublishing=publishList.contains(lhs.uid);
                            boolean rhsPublishing=publishList.contains(rhs.uid);
                            if(lhsPublishing && !rhsPublishing)
                            {
                                ret=-1;
                            }else if(rhsPublishing && !lhsPublishing)
                            {
                                ret=1;
                            }else
                            {
                                ret=(rhs.compereInfo!=null?rhs.compereInfo.level:0)-(lhs.compereInfo!=null?lhs.compereInfo.level:0);
                            }

                            return ret;
                        }
                    }
                    );
                }


                // The stored list is rebuilt from publishList in HashSet iteration order, not the
                // server's order, and getFirstLikeCompareId reads its first element.
                if(compereType == LIKE_CompereType) {
                    lastPublishNumList = null;
                    lastPublishNumList = new ArrayList<Integer>();
                    for(Integer v : publishList) {
                        lastPublishNumList.add(v);
                    }
                } else {
                    lastGuildPublishNumList = null;
                    lastGuildPublishNumList = new ArrayList<Integer>();
                    for(Integer v : publishList) {
                        lastGuildPublishNumList.add(v);
                    }
                }


                for(HC_UserInfo userInfo:sortList)
                {
                    updateList.add(userInfo.uid);
                }

                // The publishing count is the whole publishList size even when fewer uids were
                // fetched. The total is likeList's size for followed comperes and uidList's length
                // for the guild. For example, 30 followed and 14 publishing in only-publishing
                // mode give 10 uids, 14 and 30.
                OP.UpdateLikeUser op=new OP.UpdateLikeUser(updateList,publishList.size(),compereType == LIKE_CompereType?likeList.size():uidList.length,compereType,showOnlyPublish);
                if(callback!=null)
                {
                    callback.setResult(op);
                    callback.onSuccess();
                }
                if(compereType==LikeController.LIKE_CompereType) //公会查询不用添加到Bus里去
                    UIBus.post(op);
            }

            @Override
            public void onFailed()
            {
                // Dropping the stored list makes the matching count getter return 0 after a failed
                // profile fetch.
                if(compereType == LIKE_CompereType) {
                    lastPublishNumList = null;
                } else {
                    lastGuildPublishNumList = null;
                }

                // On failure the callback is told, and only the like type posts to the bus.
                if(callback!=null)
                {
                    callback.onFailed();
                }
                if(compereType==LikeController.LIKE_CompereType)
                    UIBus.post(new OP.UpdateLikeUser((List<Integer>)null,0, 0,compereType,showOnlyPublish));
            }
        }
        );
    }

    public int getLastPublishNum(){
        return lastPublishNumList == null?0:lastPublishNumList.size();
    }

    public int getLastGuildPublishNum(){
        return lastGuildPublishNumList == null?0:lastGuildPublishNumList.size();
    }

    /**
     * Returns 0 both when nothing is stored and when the list is empty; after
     * requestPublishingUser the first id follows response order.
     */
    public int getFirstLikeCompareId(){
        return lastPublishNumList == null || lastPublishNumList.size() == 0?0:lastPublishNumList.get(0);
    }

    public int getLikeNum() {
        return likeList!=null?likeList.size():0;
    }

    /**
     * True only before likeList is created; an empty set after loading gives false, so use
     * getLikeNum for a count.
     */
    public boolean isEmpty(){
        return likeList == null;
    }

}
