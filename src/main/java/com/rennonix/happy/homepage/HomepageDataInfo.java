/*
 * Holds the paging state for loading comperes on the home page, alongside the channel data. That
 * state is the next page number, the map of MainPageIndex entries, the channel id list, the sets
 * of ids and pages already requested, and a done flag. The constructor and setters store the given
 * collections directly, so the caller and this object share and change the same instances. clear
 * resets that state in place for a fresh start.
 */
package com.rennonix.happy.homepage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomepageDataInfo {

    /**
     * Page to fetch next. clear sets it back to 0.
     */
    int nextGetComperePage;
    /**
     * Exposed as getChannelMap and setChannelMap. clear leaves it untouched.
     */
    Map<Integer, NewHomePageController.MainPageIndex> mainPageMap;
    List<Integer> channelIdList;
    //是否已经在请求的主持人Id的集合
    Set<Integer> requestCompereIds;
    //是否已经在请求的主持人分页s集合
    Set<Integer> requestComperePageList;
    //主持人拉取是否完成
    boolean isGetCompereEnd;

    public int getNextGetComperePage() {
        return nextGetComperePage;
    }

    public void setNextGetComperePage(int nextGetComperePage) {
        this.nextGetComperePage = nextGetComperePage;
    }

    public Map<Integer, NewHomePageController.MainPageIndex> getChannelMap() {
        return mainPageMap;
    }

    public void setChannelMap(Map<Integer, NewHomePageController.MainPageIndex> channelMap) {
        this.mainPageMap = channelMap;
    }

    public List<Integer> getChannelIdList() {
        return channelIdList;
    }

    public void setChannelIdList(List<Integer> channelIdList) {
        this.channelIdList = channelIdList;
    }

    public Set<Integer> getRequestCompereIds() {
        return requestCompereIds;
    }

    public void setRequestCompereIds(Set<Integer> requestCompereIds) {
        this.requestCompereIds = requestCompereIds;
    }

    public Set<Integer> getRequestComperePageList() {
        return requestComperePageList;
    }

    public void setRequestComperePageList(Set<Integer> requestComperePageList) {
        this.requestComperePageList = requestComperePageList;
    }

    public boolean isGetCompereEnd() {
        return isGetCompereEnd;
    }

    public void setGetCompereEnd(boolean getCompereEnd) {
        isGetCompereEnd = getCompereEnd;
    }

    public HomepageDataInfo(int nextGetComperePage, Map<Integer, NewHomePageController.MainPageIndex> channelMap, List<Integer> channelIdList, Set<Integer> requestCompereIds, Set<Integer> requestComperePageList, boolean isGetCompereEnd) {
        this.nextGetComperePage = nextGetComperePage;
        this.mainPageMap = channelMap;
        this.channelIdList = channelIdList;
        this.requestCompereIds = requestCompereIds;
        this.requestComperePageList = requestComperePageList;
        this.isGetCompereEnd = isGetCompereEnd;
    }

    /**
     * All three collections must be non-null, or clear throws NullPointerException before the flag
     * and page are reset.
     */
    public void clear() {
        this.requestCompereIds.clear();
        this.channelIdList.clear();
        this.requestComperePageList.clear();
        this.isGetCompereEnd = false;
        this.nextGetComperePage = 0;
    }
}
