/*
 * Feeds a sectioned RecyclerView home list from channel items held in static lists, which every
 * adapter instance and the static trySave share. Channel ids passed to setChannelList, or read
 * back by tryLoadCache, are resolved through NewHomePageController. The resulting channelList is
 * split into its first four items and the rest, which fill sections 0 and 2 at two items per row.
 * The hall list in section 3 grows page by page at three items per row, section 1 holds banner
 * URLs, and section 4 holds one empty-state cell. Binding the last hall row requests the next
 * page, and trySave writes the channel ids and first banner URL to a cache file that tryLoadCache
 * can read back.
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
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.FileUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewTopListAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    private static final String TAG = "hc.TopListAdapter";

    /**
     * Must match the five section constants below (0 to 4); getSectionCount returns it, so every
     * one of those sections is queried even when it has no rows.
     */
    final int NumOfSection = 5;
    static List<String> bannerUrl;

    /**
     * Static, so all adapter instances show the same data; setChannelList, addChannelList and
     * tryLoadCache replace or extend it, and trySave serializes the channelId of each entry.
     */
    public static List<Hc.HC_MainPageItem> channelList = new ArrayList<>();
    static List<Hc.HC_MainPageItem> amuseList = new ArrayList<>();
    static List<Hc.HC_MainPageItem> amuseTopFour = new ArrayList<>();         // 推荐栏前四个
    static List<Hc.HC_MainPageItem> pageEntNewList = new ArrayList<>();      // 底下大厅

    final int AMUSE_TYPE = 1;
    final int GAME_TYPE = 2;
    String GAME_TAG = "tag=gamelive";

    /**
     * These values serve both as section indices and, through getSectionItemViewType, as item view
     * types, so section n always creates the cell handled by case n in onCreateItemViewHolder.
     */
    final int HeadEntChannelType = 0;
    final int WebCellType = 1;
    final int PageEntChannelType = 2;
    final int PageEntNewChannelType = 3;
    final int EmptyCellType = 4;

    /**
     * When true, no section gets a footer; see hasFooterInSection.
     */
    boolean isEnd;

    public NewTopListAdapter() {

    }

    @Override
    protected int getSectionHeaderViewType(int section) {

        return toHeaderType(section);
    }

    public void setIsEnd(boolean val) {
        isEnd = val;
    }

    /**
     * Replaces any previous banners with a one-entry list, so section 1 then has exactly one row;
     * the view is not refreshed here.
     */
    public void setBannerUrl(String url) {
        NewTopListAdapter.bannerUrl = new ArrayList<>();
        bannerUrl.add(url);
    }

    /**
     * Rebuilds channelList from scratch in the order of the given ids. An id the controller cannot
     * resolve is dropped in release builds; in other builds a placeholder item named after the id
     * is added instead. The list is then split again and the whole adapter refreshed.
     */
    public void setChannelList(int[] channels) {
        NewTopListAdapter.channelList = new ArrayList<>();
        for (int i : channels) {
            Hc.HC_MainPageItem itemInfo =
                    com.rennonix.happy.common.box.Box.get(NewHomePageController.class).getTopEntMainPageItem(i);
            if (itemInfo != null) {
                channelList.add(itemInfo);
            } else if (!DebugConst.isRelease) {
                Hc.HC_MainPageItem item = new Hc.HC_MainPageItem();
                item.compereInfo = new Hc.HC_CompereInfo();
                item.compereInfo.channelId = i;
                item.compereInfo.name = String.valueOf(i);
                item.compereInfo.isPublishing = true;
                item.compereInfo.topLeftImageUrl = "";
                item.compereInfo.imageUrl = "";
                item.compereInfo.uid = 0;

                item.channelInfo = new Hc.HC_ChannelInfo();
                item.channelInfo.channelName = String.valueOf(i);
                item.channelInfo.channelId = i;
                channelList.add(item);
            }
        }
        clearAllAmuseList();
        differentiatAmuseList(channelList);
        notifyDataSetChanged();
    }

    /**
     * Appends resolved hall items to pageEntNewList without removing earlier ones, so successive
     * pages accumulate and duplicate ids are not filtered. Unresolved ids follow the same release
     * and non-release rule as setChannelList.
     */
    public void addAmuseNewList(int[] channels) {
        for (int i : channels) {
            Hc.HC_MainPageItem itemInfo = com.rennonix.happy.common.box.Box.get(NewHomePageController.class).getTopEntNewMainPageItem(i);
            if (itemInfo != null) {
                pageEntNewList.add(itemInfo);
            } else if (!DebugConst.isRelease) {
                Hc.HC_MainPageItem item = new Hc.HC_MainPageItem();
                item.compereInfo = new Hc.HC_CompereInfo();
                item.compereInfo.channelId = i;
                item.compereInfo.name = String.valueOf(i);
                item.compereInfo.isPublishing = true;
                item.compereInfo.topLeftImageUrl = "";
                item.compereInfo.imageUrl = "";
                item.compereInfo.uid = 0;

                item.channelInfo = new Hc.HC_ChannelInfo();
                item.channelInfo.channelName = String.valueOf(i);
                item.channelInfo.channelId = i;
                pageEntNewList.add(item);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * True only when both the hall list and channelList are empty.
     */
    public boolean isNoChannelList()
    {
        return pageEntNewList.size()==0&&channelList.size()==0;
    }

    /**
     * With clear set, the hall list is replaced by a new empty list before appending, so the hall
     * restarts from this batch.
     */
    public void addAmuseNewList(boolean clear, int[] channels) {
        if (clear) {
            pageEntNewList = new ArrayList<>();
        }
        addAmuseNewList(channels);
    }

    /**
     * Merges updated items by channelId. Each incoming item overwrites every entry with the same
     * id in channelList, amuseTopFour, amuseList and pageEntNewList. Items whose id is not yet in
     * channelList are appended, and only then is the split redone. Example: channelList ids
     * [1,2,3] and incoming [2,5] replace id 2 in place and append 5, giving [1,2,3,5], which
     * becomes four top items and an empty rest.
     */
    public void addChannelList(Hc.HC_MainPageItem[] list) {
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        List<Hc.HC_MainPageItem> needAdd = new ArrayList<>();
        for (Hc.HC_MainPageItem item : list) {
            boolean hasFind = false;
            // Every match is replaced, not just the first, so duplicate ids in channelList are all
            // updated.
            for (int i = 0; i < channelList.size(); i++) {
                Hc.HC_MainPageItem org = channelList.get(i);
                if (org.channelInfo != null && item.channelInfo != null
                        && org.channelInfo.channelId == item.channelInfo.channelId) {
                    channelList.set(i, item);
                    hasFind = true;
                }
            }
            for (int i = 0; i < amuseTopFour.size(); i++) {
                Hc.HC_MainPageItem org = amuseTopFour.get(i);
                if (org.channelInfo != null && item.channelInfo != null
                        && org.channelInfo.channelId == item.channelInfo.channelId) {
                    amuseTopFour.set(i, item);
                }
            }
            for (int i = 0; i < amuseList.size(); i++) {
                Hc.HC_MainPageItem org = amuseList.get(i);
                if (org.channelInfo != null && item.channelInfo != null
                        && org.channelInfo.channelId == item.channelInfo.channelId) {
                    amuseList.set(i, item);
                }
            }
            for (int i = 0; i < pageEntNewList.size(); i++) {
                Hc.HC_MainPageItem org = pageEntNewList.get(i);
                if (org.channelInfo != null && item.channelInfo != null
                        && org.channelInfo.channelId == item.channelInfo.channelId) {
                    pageEntNewList.set(i, item);
                }
            }
            // Only a match in channelList counts here. An item whose id appears only in the hall
            // list, or whose channelInfo is null, is still appended to channelList.
            if (!hasFind) {
                needAdd.add(item);
            }
        }
        // Replacements were already written into the split lists in place, so the split is redone
        // only when items were added.
        if (needAdd.size() > 0) {
            channelList.addAll(needAdd);
            differentiatAmuseList(channelList);
        }
        Log.d(TAG, "channelList size:" + channelList.size() + "  gameCompereList size:" + pageEntNewList.size());
        notifyDataSetChanged();
    }

    void clearAllAmuseList() {
        amuseTopFour.clear();
        amuseList.clear();
    }

    /**
     * 将channelList拆分为前四个(amuseTopFour)和其余部分(amuseList)两个表单
     */
    void differentiatAmuseList(List<Hc.HC_MainPageItem> list) {
        // New lists are assigned rather than cleared, and input order is kept: indexes 0 to 3 go
        // to amuseTopFour and the rest to amuseList. A list of 6 gives 4 and 2; a list of 3 gives
        // 3 and 0.
        amuseTopFour = new ArrayList<>();
        amuseList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i < 4) {
                amuseTopFour.add(list.get(i));
            } else {
                amuseList.add(list.get(i));
            }
        }
    }

    @Override
    protected int getSectionCount() {
        return NumOfSection;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Channel sections show two items per row, so rows are size/2 + size%2; 5 items give 2+1 =
        // 3 rows. The hall shows three per row, so rows are (size+2)/3; 7 items give 3 rows.
        switch (section) {
            case HeadEntChannelType:
                return amuseTopFour != null ? amuseTopFour.size() / 2 + amuseTopFour.size() % 2 : 0;
            case WebCellType:
                return bannerUrl != null ? bannerUrl.size() : 0;
            case PageEntChannelType:
                return amuseList != null ? (amuseList.size() / 2 + amuseList.size() % 2) : 0;
            case PageEntNewChannelType:
                return pageEntNewList != null ? (pageEntNewList.size() + 2) / 3 : 0;
            case EmptyCellType:
                return isEmptyAmuse() ? 1 : 0;
        }
        return 0;
    }

    /**
     * amuseList is not checked because differentiatAmuseList only fills it once amuseTopFour
     * already holds four items.
     */
    boolean isEmptyAmuse() {
        return (amuseTopFour == null || amuseTopFour.size() == 0) &&
                (pageEntNewList == null || pageEntNewList.size() == 0);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // The loading footer follows the hall section when the hall has items, and otherwise
        // follows the remaining-channels section.
        return (!isEnd)&&((pageEntNewList.size() == 0 && section == PageEntChannelType) || (pageEntNewList.size() > 0 && section == PageEntNewChannelType));
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // Returning the section itself makes the item view type equal to the section constant.
        return section;
    }

    @Override
    protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        // Only these two child types get a titled header; they match the two sections bound in
        // onBindSectionHeaderViewHolder.
        switch (getChildType(viewType)) {
            case HeadEntChannelType:
            case PageEntNewChannelType:
                return new ViewHolder<>(HomeChannelHeader_.build(parent.getContext()));
            default:
                return new ViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_empty_header, parent, false));
        }
    }

    @Override
    protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Every footer is a MoreChannelFooter; hasFooterInSection decides which section actually
        // gets one.
        return new ViewHolder<>(MoreChannelFooter_.build(parent.getContext()));
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The top-four section and the remaining-channels section share the same two-item cell; an
        // unlisted type yields null.
        switch (viewType) {
            case HeadEntChannelType:
            case PageEntChannelType:
                return new ViewHolder<>(NewHomeChannelCell_.build(parent.getContext()));
            case WebCellType:
                return new ViewHolder<>(TopWebCell_.build(parent.getContext()));
            case PageEntNewChannelType:
                return new ViewHolder<>(PageEntNewChannelCell_.build(parent.getContext()));
            case EmptyCellType:
                return new ViewHolder<>(LatestViewPageEmptyCell_.build(parent.getContext()));
        }
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        // For the recommended header, the controller's count is used when positive; otherwise the
        // online user counts of channelList are summed. gameNum stays 0, so the hall header always
        // uses the sum over pageEntNewList.
        int cardNum = com.rennonix.happy.common.box.Box.get(NewHomePageController.class).getCountRsp(0);
        int gameNum = 0;
        switch (section) {
            case HeadEntChannelType:
                if (holder.itemView instanceof HomeChannelHeader) {
                    ((HomeChannelHeader) holder.itemView).bind("推荐", amuseTopFour.size(), true,
                            cardNum > 0 ? cardNum : getAudienceCount(channelList),
                            HeadEntChannelType, true, amuseTopFour.size() > 0);
                }
                break;
            // Unlike in the recommended header, two of the hall header's flags depend on
            // amuseTopFour being empty.
            case PageEntNewChannelType:
                if (holder.itemView instanceof HomeChannelHeader) {
                    ((HomeChannelHeader) holder.itemView).bind("大厅", pageEntNewList.size(), amuseTopFour.size() == 0,
                            gameNum > 0 ? gameNum : getAudienceCount(pageEntNewList), PageEntNewChannelType, amuseTopFour.size() == 0, pageEntNewList.size() > 0);
                }
                break;
        }
    }

    /**
     * Each item needs a non-null channelInfo, or the loop throws NullPointerException. Placeholder
     * items from setChannelList and addAmuseNewList carry one.
     */
    private int getAudienceCount(List<Hc.HC_MainPageItem> list) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (Hc.HC_MainPageItem item : list) {
            count = count + item.channelInfo.channelOnlineUserCount;
        }
        return count;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        switch (section) {
            case HeadEntChannelType:
                // Index of the last row, ceil(size/2)-1; both branches give the same value. For
                // example, 3 items give (3+1)/2-1 = 1 and 4 items give 4/2-1 = 1. The row shows
                // the items starting at position*2.
                int amuseLastIndex = amuseTopFour.size() % 2 == 1 ? (amuseTopFour.size() + 1) / 2 - 1 : amuseTopFour.size() / 2 - 1;
                ((NewHomeChannelCell) holder.itemView).bind(amuseTopFour, position * 2, position == amuseLastIndex, position == 0 ? true : false);
                // Preloads from the first item of this row.
                com.rennonix.happy.common.box.Box.get(PreLoadControler.class).preLoadTop(amuseTopFour, position * 2);
                // Once this row reaches the end of the top four, the start of the next section's
                // list is preloaded too. With 4 items, row 1 gives (1+1)*2 = 4 >= 4.
                if ((position + 1) * 2 >= amuseTopFour.size()) {
                    com.rennonix.happy.common.box.Box.get(PreLoadControler.class).preLoadTop(amuseList, 0);
                }
                break;
            case WebCellType:
                // The banner gets a bottom margin only when the remaining-channels section below
                // it has items.
                boolean hasBootomMargin = amuseList != null && amuseList.size() > 0 ? true : false;
                ((TopWebCell) holder.itemView).bind(bannerUrl.get(position), hasBootomMargin);
                break;
            case PageEntChannelType:
                int amuseListLastIndex = amuseList.size() % 2 == 1 ? (amuseList.size() + 1) / 2 - 1 : amuseList.size() / 2 - 1;
                ((NewHomeChannelCell) holder.itemView).bind(amuseList, position * 2, position == amuseListLastIndex, false);
                com.rennonix.happy.common.box.Box.get(PreLoadControler.class).preLoadTop(amuseList, position * 2);
                // Same chaining as the top section: finishing amuseList preloads the head of the
                // hall list.
                if ((position + 1) * 2 >= amuseList.size()) {
                    com.rennonix.happy.common.box.Box.get(PreLoadControler.class).preLoadTop(pageEntNewList, 0);
                }
                break;
            case PageEntNewChannelType:
                // With 7 hall items the last row is (7+2)/3-1 = 2, and that row starts at item 6.
                int gameLastIndex = (pageEntNewList.size() + 2) / 3 - 1;
                // Each bind of the last hall row issues the next-page request, so rebinding that
                // row while scrolling calls it again.
                if (position + 1 == (pageEntNewList.size() + 2) / 3) {
                    com.rennonix.happy.common.box.Box.get(NewHomePageController.class).requestTopPageEntNew(false,true);
                }
                ((PageEntNewChannelCell) holder.itemView).bind(pageEntNewList, position * 3, position == gameLastIndex, amuseTopFour.size() == 0 && position == 0 ? true : false);
                com.rennonix.happy.common.box.Box.get(PreLoadControler.class).preLoadTop(pageEntNewList, position * 3);
                break;
            case EmptyCellType:
                ((LatestViewPageEmptyCell) holder.itemView).bind("");
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;

        // Each known cell class is unbound before the holder is handed back to the base adapter.
        if (view instanceof TopWebCell) {
            ((TopWebCell) view).unbind();
        } else if (view instanceof TopLikeCell) {
            ((TopLikeCell) view).unbind();
        } else if (view instanceof NewHomeChannelCell) {
            ((NewHomeChannelCell) view).unbind();
        } else if (view instanceof MoreChannelFooter) {
            ((MoreChannelFooter) view).unbind();
        } else if (view instanceof HomeChannelHeader) {
            ((HomeChannelHeader) view).unbind();
        } else if (view instanceof PageEntNewChannelCell) {
            ((PageEntNewChannelCell) view).unbind();
        }

        super.onViewRecycled(holder);
    }

    /**
     * Restores channelList and the banner from the file written by trySave. Ids are resolved
     * through the controller and unresolved ones are skipped without placeholders, so items appear
     * only if the controller already holds them. The adapter is not notified here. An IOException
     * is logged and leaves the lists unchanged.
     */
    public void tryLoadCache(Context context) {
        // The cache is read only when channelList is null or empty; the list starts out empty.
        if (channelList != null && !channelList.isEmpty()) {
            return;
        }
        String ROOT_CACHE_DIR = FileUtils.getCacheDirectory();
        File file = new File(ROOT_CACHE_DIR, "GetTopPageRsp.pb");
        if (file.exists()) {
            // 加载缓存文件
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                // The whole file is read into one buffer sized from its length.
                byte[] tempData = new byte[(int) file.length()];
                try {
                    fis.read(tempData);
                } finally {
                    fis.close();
                }
                Hc.HC_GetTopPageEntRsp rsp = Hc.HC_GetTopPageEntRsp.parseFrom(tempData);
                if (rsp != null) {
                    // channelList is replaced only after the bytes parsed, so a failed parse keeps
                    // the current state.
                    channelList = new ArrayList<>();
                    for (int i : rsp.channelList) {
                        Hc.HC_MainPageItem itemInfo =
                                com.rennonix.happy.common.box.Box.get(NewHomePageController.class).getTopEntMainPageItem(i);
                        if (itemInfo != null) {
                            channelList.add(itemInfo);
                        }
                    }
                    clearAllAmuseList();
                    differentiatAmuseList(channelList);
                    bannerUrl = new ArrayList<>();
                    bannerUrl.add(rsp.url);
                }
            } catch (FileNotFoundException e1) {
                LogUtil.printException(e1);
            } catch (IOException e2) {
                LogUtil.printException(e2);
            }
        }
    }

    /**
     * Builds the message and its bytes on the calling thread, so later changes to the static lists
     * do not affect what is written; only the file write runs on a new thread. Every channelList
     * item needs a non-null channelInfo. An empty channelList still writes a file with no ids, and
     * with no banner the url is empty.
     */
    static void trySave() {
        if (channelList == null) {
            return;
        }
        final Hc.HC_GetTopPageEntRsp rsp = new Hc.HC_GetTopPageEntRsp();
        rsp.channelList = new int[channelList.size()];
        rsp.baseRsp = new Hc.HC_BaseRsp();
        rsp.url = bannerUrl != null && bannerUrl.size() > 0 ? bannerUrl.get(0) : "";
        rsp.isEnd = true;
        for (int i = 0; i < channelList.size(); i++) {
            rsp.channelList[i] = channelList.get(i).channelInfo.channelId;
        }

        final byte[] bytes = MessageNano.toByteArray(rsp);
        final String cacheDirectory = FileUtils.getCacheDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: save top page");
                File file = new File(cacheDirectory, "GetTopPageRsp.pb");
                try {
                    // Any existing file is deleted and recreated before the new bytes are written.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException e1) {
                    LogUtil.printException(e1);
                } catch (IOException e2) {
                    LogUtil.printException(e2);
                }
            }
        }).start();
    }

    RecyclerView.ItemDecoration createItemDecoration() {
        // The gap size is read once, when the decoration is created.
        final int bottomGap = (int) L.dimen(R.dimen.home_list_small_gap);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                SectionedRecyclerViewAdapter.SectionIndex si = pos2SectionIndex(itemPosition);
                // Only rows in the remaining-channels section receive a bottom gap.
                if (si.section == PageEntChannelType) {
                    // The last row of section 2 is (size+1)/2-1. With 5 items that is row 2, so
                    // rows 0 and 1 get the bottom gap and row 2 gets none.
                    if (si.index != (amuseList.size() + 1) / 2 - 1) {
                        outRect.set(0, 0, 0, bottomGap);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            }
        };
    }
}
