/*
 * Backs a home page list with four sections (a banner web cell, a follow summary cell, and
 * two-column rows of entertainment and game channels) held in static lists. Channel data comes
 * from setChannelList, addChannelList or the cached protobuf file read by tryLoadCache; each path
 * splits channels into amuseList and gameList through addAmuseGameList. trySave writes the current
 * static state back to the same file on a background thread. The sectioned base adapter then calls
 * the count, view type, create and bind overrides, and item view types equal section numbers, so
 * the section constants drive both creation and binding.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.FileUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.TopSectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopListAdapter extends TopSectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder,
        RecyclerView.ViewHolder> {

    /**
     * Log tag used by the save thread and by addChannelList's size report.
     */
    private static final String TAG="hc.TopListAdapter";
    @Override
    protected int getSectionHeaderViewType(int section) {
        // The header view type is derived from the section here, and
        // onCreateSectionHeaderViewHolder passes it back through getChildType before switching on
        // the section constants.
        return toHeaderType(section);
    }

    /**
     * Must match the four section constants below, which run 0 to 3 and are used as both section
     * indexes and item view types.
     */
    final int NumOfSection = 4;
    /**
     * These lists are static, so every adapter instance and trySave see the same data;
     * tryLoadCache skips the cache once channelList is set.
     */
    public static List<Hc.HC_MainPageItem> channelList;
    static List<String> bannerUrl;
    static List<Hc.HC_MainPageItem> amuseList = new ArrayList<>();
    static List<Hc.HC_MainPageItem> gameList = new ArrayList<>();
    /**
     * When false, a load-more footer is shown under the last non-empty channel section.
     */
    boolean isEnd;

    final int AMUSE_TYPE = 1;
    final int GAME_TYPE = 2;
    /**
     * A channel counts as a game channel when its compere's top-left image URL contains this text;
     * all others go to amuseList.
     */
    String GAME_TAG = "tag=gamelive";

    // section / item view types
    final int WebCellType = 0;
    final int LikeCellType = 1;
    final int AmuseChannelType = 2;
    final int GameChannelType = 3;

    /**
     * Rebuilds the static state from the cached GetTopPageRsp.pb only when no channel list is
     * loaded yet; a missing file leaves everything null, and read or parse errors are logged and
     * swallowed.
     */
    public void tryLoadCache(Context context) {
        if (channelList == null) {
            String dirString = FileUtils.getCacheDirectory();
            File cacheFile = new File(dirString, "GetTopPageRsp.pb");
            if (cacheFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(cacheFile);
                    // The whole file is read into one buffer sized from its length, then parsed as
                    // a single HC_GetTopPageRsp.
                    int length = (int) cacheFile.length();
                    byte[] buffer = new byte[length];
                    try {
                        fis.read(buffer);
                    } finally {
                        fis.close();
                    }
                    Hc.HC_GetTopPageRsp rsp = Hc.HC_GetTopPageRsp.parseFrom(buffer);
                    if (rsp != null) {
                        channelList = new ArrayList<>();
                        for (int i = 0; i < rsp.channelList.length; i++) {
                            channelList.add(rsp.channelList[i]);
                        }
                        // Clearing first keeps the split lists from keeping entries of an earlier
                        // list before the cached channels are classified.
                        clearAmuseGameList();
                        addAmuseGameList(channelList);
                        // The cached response carries a single URL, so the banner section gets
                        // exactly one item.
                        bannerUrl=new ArrayList<>();
                        bannerUrl.add(rsp.url);
                    }
                }catch (FileNotFoundException e){
                    LogUtil.printException(e);
                }catch (IOException e){
                    LogUtil.printException(e);
                }
            }
        }

    }

    /**
     * Snapshots channelList and the first banner URL into a response on the calling thread, then
     * writes the bytes on a new thread so file I/O stays off the caller; nothing is written while
     * channelList is null.
     */
    static void trySave(){
        if (channelList!=null){
            Hc.HC_GetTopPageRsp rsp=new Hc.HC_GetTopPageRsp();
            rsp.channelList=new Hc.HC_MainPageItem[channelList.size()];
            rsp.baseRsp=new Hc.HC_BaseRsp();
            rsp.url=bannerUrl.size()>0?bannerUrl.get(0):"";
            // The saved copy is always marked as ended regardless of the adapter's isEnd flag.
            rsp.isEnd=true;
            for (int i=0;i<channelList.size();i++){
                rsp.channelList[i]=channelList.get(i);
            }
            final byte[] bytes= MessageNano.toByteArray(rsp);
            final String cacheDirectory= FileUtils.getCacheDirectory();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: save top page");
                    File cacheFile=new File(cacheDirectory, "GetTopPageRsp.pb");
                    try {
                        // An existing file is deleted and recreated so the new bytes replace it
                        // entirely.
                        if (cacheFile.exists()){
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(cacheFile);
                        try {
                            fos.write(bytes);
                        } finally {
                            fos.close();
                        }
                    }catch (FileNotFoundException e){
                        LogUtil.printException(e);
                    }catch (IOException e){
                        LogUtil.printException(e);
                    }
                }
            }).start();
        }
    }
    public void setIsEnd(boolean isEnd){
        this.isEnd=isEnd;
    }

    /**
     * Replaces the banner list with a one-item list, so the web section always shows one cell
     * after this call.
     */
    public void setBannerUrl(String urls) {
        bannerUrl = new ArrayList<>();
        bannerUrl.add(urls);
    }

    /**
     * Replaces the whole data set: the array is copied into a new list, the split lists are
     * rebuilt from it, and the view is refreshed.
     */
    public void setChannelList(Hc.HC_MainPageItem[] channelList) {
        this.channelList = new ArrayList<>(Arrays.asList(channelList));

        clearAmuseGameList();
        addAmuseGameList(this.channelList);

        notifyDataSetChanged();
    }

    /**
     * Merges a page of channels into the current data by channelId. A matching channel is replaced
     * in place in channelList, amuseList and gameList, keeping its position; unmatched channels
     * are appended and classified. Items whose channelInfo is null never match, so they are always
     * appended, and a channelId repeated inside the same incoming array is appended once per copy
     * because matches are checked only against the lists as they stood before appending.
     */
    public void addChannelList(Hc.HC_MainPageItem[] list) {
        if (channelList==null) channelList=new ArrayList<>();
        List<Hc.HC_MainPageItem>needAddPage=new ArrayList<>();
        for (Hc.HC_MainPageItem page:list){
            boolean hasFind=false;
            for (int i=0;i<channelList.size();i++){
                Hc.HC_MainPageItem org=channelList.get(i);
                if (org.channelInfo!=null&&page.channelInfo!=null
                        &&org.channelInfo.channelId==page.channelInfo.channelId){
                    channelList.set(i,page);
                    hasFind=true;
                }
            }
            // The split lists are updated separately because they hold the same item objects as
            // channelList, and replacing one list's entry does not touch the others.
            for (int i=0;i<amuseList.size();i++){
                Hc.HC_MainPageItem org=amuseList.get(i);
                if (org.channelInfo!=null&&page.channelInfo!=null
                        &&org.channelInfo.channelId==page.channelInfo.channelId){
                    amuseList.set(i,page);
                }
            }
            for (int i=0;i<gameList.size();i++){
                Hc.HC_MainPageItem org=gameList.get(i);
                if (org.channelInfo!=null&&page.channelInfo!=null
                        &&org.channelInfo.channelId==page.channelInfo.channelId){
                    gameList.set(i,page);
                }
            }
            if (!hasFind)needAddPage.add(page);
        }
        if (needAddPage.size()>0){
            channelList.addAll(needAddPage);
            addAmuseGameList(needAddPage);
        }
        Log.d(TAG, "channelList size:"+channelList.size()+"  gameCompereList size:"+gameList.size());
        notifyDataSetChanged();
    }


    /**
     * Empties both split lists; addAmuseGameList only appends, so callers clear first when
     * rebuilding from a full list.
     */
    void clearAmuseGameList(){
        gameList.clear();
        amuseList.clear();
    }
    /**
     * Appends each item to gameList or amuseList by the GAME_TAG test; every item must have a
     * non-null compereInfo.
     */
    void addAmuseGameList(List<Hc.HC_MainPageItem>channelList){
        if (gameList==null)gameList=new ArrayList<>();
        if (amuseList==null)amuseList=new ArrayList<>();
        for (Hc.HC_MainPageItem hcMainPageItem:channelList){
            if (hcMainPageItem.compereInfo.topLeftImageUrl!=null
                    &&hcMainPageItem.compereInfo.topLeftImageUrl.contains(GAME_TAG)){
                gameList.add(hcMainPageItem);
            }else{
                amuseList.add(hcMainPageItem);
            }
        }
    }

    @Override
    protected int getSectionCount() {
        return NumOfSection;
    }

    /**
     * Channel sections show two channels per row, so the row count rounds up: 5 channels give (5 +
     * 1) / 2 = 3 rows, 4 give 2. The follow section always has one row.
     */
    @Override
    protected int getItemCountForSection(int section) {
        int ret=0;
        switch (section){
            case WebCellType:
                if (bannerUrl!=null)ret=bannerUrl.size();
                break;
            case LikeCellType:
                ret=1;
                break;
            case AmuseChannelType:
                if (amuseList!=null)ret=(amuseList.size()+1)/2;
                break;
            case GameChannelType:
                if (gameList!=null)ret=(gameList.size()+1)/2;
                break;
        }
        return ret;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // The footer goes under the game section when it has channels, otherwise under the
        // entertainment section, and only while more data may come.
        return (!isEnd && gameList.size() == 0 && section == AmuseChannelType) ||
                (!isEnd && gameList.size() > 0 && section == GameChannelType);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        return section;
    }


    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=null;

        // The header view type is mapped back to a section; only the two channel sections get a
        // real header, and the others get an empty layout.
        int section = getChildType(viewType);
        switch (section){
            case AmuseChannelType:
            case GameChannelType:
                holder=new ViewHolder<>(HomeChannelHeader_.build(parent.getContext()));
                break;
            default:
                holder=new ViewHolder<>(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hc_empty_header,parent,false));
                break;
        }
        return holder;
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder<>(MoreChannelFooter_.build(parent.getContext()));
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=null;
        switch (viewType){
            case WebCellType:
                holder=new ViewHolder<>(TopWebCell_.build(parent.getContext()));
                break;
            case LikeCellType:
                holder=new ViewHolder<>(TopLikeCell_.build(parent.getContext()));
                break;
            case AmuseChannelType:
                holder=new ViewHolder<>(NewHomeChannelCell_.build(parent.getContext()));
                break;
            case GameChannelType:
                holder=new ViewHolder<>(NewHomeChannelCell_.build(parent.getContext()));
                break;
        }
        return holder;
    }


    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Online counts come from the last top-page response; when a count is zero or no response
        // exists, the header falls back to summing the channels' own online user counts.
        int amuseNum=0,gameNum=0;
        HomePageController homePageController= Box.get(HomePageController.class);
        Hc.HC_GetTopPageRsp hcGetTopPageRsp=homePageController.getLastTopPageRsp();
        if (hcGetTopPageRsp!=null){
            amuseNum=hcGetTopPageRsp.liveOnlineCount;
            gameNum=hcGetTopPageRsp.gameOnlineCount;
        }
        switch (section) {
            case AmuseChannelType:
                if (holder.itemView instanceof  HomeChannelHeader){
                    ((HomeChannelHeader) holder.itemView).bind("娱乐",amuseList.size(),true,amuseNum>0?amuseNum:getAudienceCount(amuseList),0,true,true);
                }
                break;
            case GameChannelType:
                if (holder.itemView instanceof  HomeChannelHeader){
                    ((HomeChannelHeader) holder.itemView).bind("游戏",gameList.size(),amuseList.size()==0,gameNum>0?gameNum:getAudienceCount(gameList),0,true,true);
                }
                break;
        }
    }

    /**
     * Sums channelOnlineUserCount over items with channel info; a null list or items without
     * channel info add nothing.
     */
    private int getAudienceCount(List<Hc.HC_MainPageItem>list){
        if (list==null)return 0;
        int ret=0;
        for (Hc.HC_MainPageItem hcMainPageItem:list){
            if (hcMainPageItem.channelInfo!=null)ret+=hcMainPageItem.channelInfo.channelOnlineUserCount;
        }
        return ret;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        // Repeats the hasFooterInSection test so only the footer at the expected section is bound;
        // the footer is told whether any channels exist.
        if ((!isEnd && gameList.size() == 0 && section == AmuseChannelType) ||
                (!isEnd && gameList.size() > 0 && section == GameChannelType)){
            if (holder.itemView instanceof  MoreChannelFooter){
                ((MoreChannelFooter) holder.itemView).bind(channelList!=null&&channelList.size()>0);
            }
        }
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position,
                                        int absolutePorisiton) {

        switch (section) {
            case WebCellType:
                // The banner gets a bottom margin only when the entertainment section has channels
                // below it.
                boolean hasBootomMargin=false;
                if (amuseList!=null&&amuseList.size()>0)hasBootomMargin=true;
                ((TopWebCell) holder.itemView).bind(bannerUrl.get(position),hasBootomMargin);
                break;

            case LikeCellType:
                int likeCount = Box.get(LikeController.class).getLastPublishNum();
                if (holder.itemView instanceof TopLikeCell){
                    ((TopLikeCell) holder.itemView).bind(SpanUtils.concat(
                            SpanUtils.getColorString("关注", L.color(R.color.hc_gray_f_4)),
                            SpanUtils.getColorString(likeCount+"",L.color(R.color.hc_green_b_3)),
                            SpanUtils.getColorString("人", L.color(R.color.hc_gray_f_4)),
                            SpanUtils.getColorString("正在开播",L.color(R.color.hc_gray_f_4))), likeCount, Box.get(LikeController.class).getFirstLikeCompareId());
                    break;
                }

            case AmuseChannelType:
                // Both branches give the index of the last row: 5 channels give (5 + 1) / 2 - 1 =
                // 2, 4 give 4 / 2 - 1 = 1.
                int amuseLastIndex;
                if (amuseList.size() % 2 == 1) {
                    amuseLastIndex = (amuseList.size() + 1) / 2 - 1;
                } else {
                    amuseLastIndex = amuseList.size() / 2 - 1;
                }
                ((NewHomeChannelCell) holder.itemView).bind(amuseList, position * 2, position == amuseLastIndex,position==0);
                Box.get(PreLoadControler.class).preLoadTop(amuseList,position*2);
                // When this row reaches the end of the entertainment list, game channels start
                // preloading from the first one: with 5 items, row 2 gives (2 + 1) * 2 = 6, which
                // is at least 5.
                if ((position+1)*2>=amuseList.size()){
                    Box.get(PreLoadControler.class).preLoadTop(gameList,0);
                }
                break;

            case GameChannelType:
                int gameLastIndex;
                if (gameList.size() % 2 == 1) {
                    gameLastIndex = (gameList.size() + 1) / 2 - 1;
                } else {
                    gameLastIndex = gameList.size() / 2 - 1;
                }
                ((NewHomeChannelCell) holder.itemView).bind(gameList, position * 2, position == gameLastIndex,amuseList.size()==0&&position==0);
                Box.get(PreLoadControler.class).preLoadTop(gameList,position*2);
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Each custom cell type is unbound before the base adapter recycles the holder, so no view
        // keeps data from a previous bind.
        View v=holder.itemView;
        if (v instanceof TopWebCell){
            ((TopWebCell) v).unbind();
        }else  if (v instanceof TopLikeCell){
            ((TopLikeCell) v).unbind();
        }else  if (v instanceof NewHomeChannelCell){
            ((NewHomeChannelCell) v).unbind();
        }else  if (v instanceof MoreChannelFooter){
            ((MoreChannelFooter) v).unbind();
        }else if (v instanceof HomeChannelHeader){
            ((HomeChannelHeader) v).unbind();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Builds a decoration that adds the small home-list gap below items in the entertainment
     * section, except for the item whose in-section index equals channelList's size minus one;
     * items in other sections get no offset.
     */
    RecyclerView.ItemDecoration createItemDecoration(){
        final int bottomGap=(int)L.dimen(R.dimen.home_list_small_gap);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                TopSectionedRecyclerViewAdapter.SectionIndex index = pos2SectionIndex(itemPosition);
                switch (index.section){
                    case AmuseChannelType:
                        if (index.index!=channelList.size()-1){
                            outRect.set(0,0,0,bottomGap);
                        }else{
                            outRect.set(0,0,0,0);
                        }
                        break;
                }
            }
        };
    }

}
