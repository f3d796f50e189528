/*
 * Cell for one day of the consume-reward track. bind() sets the width and day number, turns on the
 * badge for the reward state, picks one reward to show as the image and builds a multi-line
 * description with an optional experience-multiplier line. bind() only turns badges on, so a
 * reused cell needs unbind() first to return to the defaults. Fragment images take a background
 * check followed by a UI-thread load. Tapping the content, enabled only for an available reward,
 * asks ConsumeController to claim consumeInfo.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_consume_item_cell)
public class ConsumeItemCell extends FrameLayout {


    @ViewById
    ImageView hcHasReward;
    @ViewById
    TextView hcDescribe;
    @ViewById
    ImageView hcImg;
    @ViewById
    TextView hcNum;
    @ViewById
    RelativeLayout RLGrayContent;
    @ViewById
    RelativeLayout hcContent;
    @ViewById
    ImageView hcHadReward;
    @ViewById
    ImageView hcTodayUnfinish;
    @ViewById
    ImageView hcTomorrowUnfinish;
    @ViewById
    ImageView hcExp;
    @ViewById
    RelativeLayout hcRLContent;

    /**
     * Kept so hcContentClicked() can claim the reward for the info this cell was last bound with.
     */
    ConsumeInfo consumeInfo;

    public ConsumeItemCell(Context context) {
        super(context);
    }

    public ConsumeItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ConsumeItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(ConsumeInfo consumeInfo, int level, int width) {
        // Writes the existing layout params in place, so the new width takes effect at the next
        // layout pass.
        hcRLContent.getLayoutParams().width = width;
        if (consumeInfo != null) hcNum.setText(consumeInfo.day + "");
        this.consumeInfo = consumeInfo;
        // Disabled by default; only AVAILABLE_REWARD enables it, so the click handler can only
        // fire for claimable rewards.
        hcContent.setEnabled(false);
        // On this early return the badges, image and text stay as unbind() left them, while the
        // day number may already be set.
        if (consumeInfo == null || consumeInfo.rewardContents == null) {
            return;
        } else {
            if (consumeInfo.rewardType == ConsumeRewardType.GOT_REWARD) {
                hcHadReward.setVisibility(VISIBLE);
                RLGrayContent.setVisibility(View.GONE);
            } else if (consumeInfo.rewardType == ConsumeRewardType.AVAILABLE_REWARD) {
                hcHasReward.setVisibility(VISIBLE);
                hcContent.setEnabled(true);
                RLGrayContent.setVisibility(View.GONE);
            } else if (consumeInfo.rewardType == ConsumeRewardType.TODAY_NO_FINISHED) {
                hcTodayUnfinish.setVisibility(VISIBLE);
                RLGrayContent.setVisibility(View.GONE);
            } else if (consumeInfo.rewardType == ConsumeRewardType.TOMORROW_NO_FINISHED) {
                hcTomorrowUnfinish.setVisibility(VISIBLE);
                RLGrayContent.setVisibility(View.GONE);

            } else {
                // Any other state, including a null rewardType, keeps the gray overlay visible.
                RLGrayContent.setVisibility(View.VISIBLE);
            }
            boolean isHasExpReward = ConsumeController.isHasExpReward(consumeInfo.rewardContents);
            Hc.HC_AccumConsumeRewardContent rewardContent = null;
            // With two or more displayable rewards and one of them experience, a non-experience
            // reward gets the image and hcExp marks the experience. For example, with an
            // experience-prop gift and a type 3 fragment, the fragment is shown.
            if (isMoreThanTwoReward(consumeInfo.rewardContents) && isHasExpReward) {
                rewardContent = showRewardWithOutExp(consumeInfo.rewardContents);
                hcExp.setVisibility(VISIBLE);
                setImg(rewardContent);
            } else {
                rewardContent = showReward(consumeInfo.rewardContents);
                // With no type 1, 3 or 4 entry there is nothing to show, so the description is
                // left unset.
                if (rewardContent == null) return;
                setImg(rewardContent);
            }

            CharSequence describeText = initTxt(consumeInfo.rewardContents);
            hcDescribe.setText(describeText);

            Hc.HC_AccumConsumeRewardContent content = ConsumeController.getExpRewardContent(consumeInfo.rewardContents);
            if (content != null && isHasExpReward) {
                String expTxt = ConsumeController.getExpMultipleTxt(content.param2);
                // An empty multiplier string skips the extra line, leaving the plain description.
                if (expTxt.length() > 0) {
                    LevelController levelController = Box.get(LevelController.class);
                    LevelController.LevelPair levelPair = levelController.getLevelName(content.param1);
                    // For example, with a level name "X" and multiplier text "1.5", the line
                    // becomes "X以上1.5倍" followed by a newline, drawn at 9dp under the existing
                    // lines.
                    String expLine = levelPair.bigName + "以上" + expTxt + "倍" + "\n";
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    stringBuilder.append(describeText);
                    stringBuilder.append(SpanUtils.concat(SpanUtils.getFontString(expLine, (int) (9 * L.dimen(R.dimen.hc_one_dp)))));
                    hcDescribe.setText(stringBuilder);
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    void setImg(Hc.HC_AccumConsumeRewardContent content) {
        if (content == null) return;
        // Type 1 is a gift, shown with a local icon when it is an experience prop. Type 3 loads a
        // picture keyed "param1_param2", for example "12_3". Type 4 loads the mount image, but
        // only if its URL is non-empty.
        switch (content.type) {
            case 1:
                GiftController giftController = Box.get(GiftController.class);
                GiftMetaInfo info = giftController.getGift(content.param1);
                if (info != null && info.isExpProp()) {
                    hcImg.setImageResource(R.mipmap.hc_xfjl_gift_exp);
                } else {
                    HcImageLoader.loadGift(hcImg, content.param1, false);
                }
                break;
            case 3:
                String cropImg = content.param1 + "_" + content.param2;
                //加载碎片
                checkAndLoadPic(cropImg);
                break;
            case 4:
                LevelController levelController = Box.get(LevelController.class);
                Hc.HC_MountInfo mountInfo = levelController.getCantBuyMountInfo(content.param1);
                if (mountInfo != null) {
                    if (!mountInfo.img.isEmpty()) HcImageLoader.loadImage(hcImg, mountInfo.img);
                }
                break;
            default:
                break;
        }
    }

    @Background
    public void checkAndLoadPic(String pic) {
        Box.get(ResourceControler.class).checkConsumeMountPicUrl(pic);
        loadPic(pic);
    }

    @UiThread
    public void loadPic(String pic) {
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        HcImageLoader.loadImage(hcImg, resourceControler.getConsumeMountPicUrl(pic));
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    CharSequence initTxt(List<Hc.HC_AccumConsumeRewardContent> contents) {
        SpannableStringBuilder charSequence = new SpannableStringBuilder();
        for (Hc.HC_AccumConsumeRewardContent content : contents
                ) {
            String lineText = getTxt(content);
            if (!lineText.isEmpty()) {
                if (charSequence.length() == 0) {
                    charSequence.append(SpanUtils.concat(SpanUtils.getFontString(lineText + "\n", (int) (12 * L.dimen(R.dimen.hc_one_dp)))));
                } else {
                    charSequence.append(SpanUtils.concat(SpanUtils.getFontString(lineText + "\n", (int) (9 * L.dimen(R.dimen.hc_one_dp)))));
                }
            }
        }

        return charSequence;
    }

    /**
     * Type 1 gives the count followed by the gift name, for example param2 5 gives "5" plus the
     * name. Type 3 gives the mount name, "碎片" and numToChar(param2). Type 4 gives the mount name
     * alone. Unknown types or lookups that fail give "".
     */
    String getTxt(Hc.HC_AccumConsumeRewardContent content) {
        String text = "";
        if (content == null) return "";
        switch (content.type) {
            case 1:
                GiftController giftController = Box.get(GiftController.class);
                GiftMetaInfo info = giftController.getGift(content.param1);
                if (info != null) {
                    text = info.getGiftName();
                    text = content.param2 + text;
                }
                break;
            case 3:
                LevelController levelController = Box.get(LevelController.class);
                Hc.HC_MountInfo mountInfo = levelController.getCantBuyMountInfo(content.param1);
                if (mountInfo != null) {
                    text = mountInfo.name + "碎片" + DisplayUtils.numToChar(content.param2);
                }
                break;
            case 4:
                levelController = Box.get(LevelController.class);
                mountInfo = levelController.getCantBuyMountInfo(content.param1);
                if (mountInfo != null) {
                    text = mountInfo.name;
                }
                break;
            default:
                break;
        }

        return text;
    }

    /**
     * Counts type 1, 3 and 4 entries and returns true as soon as a second one appears. For
     * example, types [1, 2, 4] return true at the third entry, while [1, 2] return false.
     */
    boolean isMoreThanTwoReward(List<Hc.HC_AccumConsumeRewardContent> contents) {
        int count = 0;
        for (Hc.HC_AccumConsumeRewardContent content : contents
                ) {
            if (content.type == 1 || content.type == 3 || content.type == 4) {
                count++;
            }
            if (count > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first type 3 or 4 entry wins at once. Otherwise the last type 1 entry is returned, and
     * null if there is none.
     */
    Hc.HC_AccumConsumeRewardContent showReward(List<Hc.HC_AccumConsumeRewardContent> contents) {
        Hc.HC_AccumConsumeRewardContent giftContent = null;
        for (Hc.HC_AccumConsumeRewardContent content : contents
                ) {
            if (content.type == 3 || content.type == 4) {
                return content;
            } else if (content.type == 1) {
                giftContent = content;
            }
        }
        return giftContent;
    }

    /**
     * Returns the first gift that is not an experience prop, or the first type 3 or 4 entry. If
     * there is neither, it falls back to the first element; bind() calls this only after two
     * displayable entries were counted, so the list is non-empty.
     */
    Hc.HC_AccumConsumeRewardContent showRewardWithOutExp(List<Hc.HC_AccumConsumeRewardContent> contents) {
        for (Hc.HC_AccumConsumeRewardContent content : contents
                ) {
            if (content.type == 1) {
                GiftController giftController = Box.get(GiftController.class);
                GiftMetaInfo info = giftController.getGift(content.param1);
                if (info != null && !info.isExpProp()) {
                    return content;
                }
            }
            if (content.type == 3 || content.type == 4) {
                return content;
            }
        }

        return contents.get(0);
    }

    /**
     * Returns the cell to the defaults that bind() builds on: badges hidden, gray overlay shown,
     * image and text cleared.
     */
    public void unbind() {
        hcHadReward.setVisibility(GONE);
        hcHasReward.setVisibility(GONE);
        hcTomorrowUnfinish.setVisibility(GONE);
        hcTodayUnfinish.setVisibility(GONE);
        hcExp.setVisibility(GONE);
        RLGrayContent.setVisibility(View.VISIBLE);
        // Cancels a pending image request so it does not land in the recycled cell after it is
        // rebound.
        HcImageLoader.cancelLoad(hcImg);
        hcImg.setImageDrawable(null);
        hcDescribe.setText("");
    }

    @Click
    void hcContentClicked() {
        if (!L.isFastClick()) {
            if (consumeInfo == null) return;
            Box.get(ConsumeController.class).getConsumeReward(consumeInfo);
        }
    }

    /**
     * Returns a new ArrayList holding the same elements in the same order; the element objects are
     * shared, not copied.
     */
    List<Hc.HC_AccumConsumeRewardContent> filtConsumeContent(List<Hc.HC_AccumConsumeRewardContent> contents) {
        List<Hc.HC_AccumConsumeRewardContent> copies = new ArrayList<>();

        for (Hc.HC_AccumConsumeRewardContent content : contents
                ) {
            copies.add(content);
        }
        return copies;
    }
}
