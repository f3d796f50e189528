/*
 * Shows one row of up to four reward slots, each with an image and a caption. bind fills the slots
 * from a slice of the reward list and hides slots past the row length. What goes in a slot depends
 * on which RewardInfo field is set: a gift, a tail light or an accumulated consumption reward.
 * Tail light and mount fragment images resolve their URL off the UI thread and load on it, through
 * the background and UI-thread hooks that RewardGiftCell_ overrides.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.consume.ConsumeController;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;

/**
 * 会自己进行礼物的展示
 */
@EViewGroup(R.layout.hc_reward_gift_cell)
public class RewardGiftCell extends FrameLayout {
    public RewardGiftCell(Context context) {
        super(context);
    }

    public RewardGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardGiftCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Slot view ids in layout order. Their count caps a row at four cells, which matches the
     * largest value in the adapter's div table.
     */
    static int ids[] = {R.id.hcOneCell0,R.id.hcOneCell1,R.id.hcOneCell2,R.id.hcOneCell3};

    /**
     * 依次填充逻辑
     * @param rewardInfoList
     * @param startIndex
     * @param length
     */
    void bind(List<RewardGiftAdapter.RewardInfo> rewardInfoList, int startIndex, int length, int month, int expMultiple, boolean userLocalExp){
        // Every slot is visited, so slots left visible by a longer earlier bind of this recycled
        // cell are hidden again.
        for (int i = 0 ;i < ids.length ; i ++){
            View view = findViewById(ids[i]);
            if(i < length){
                view.setVisibility(VISIBLE);
                //礼物或者怪兽卡片
                ImageView hcImgTreasure = (ImageView) view.findViewById(R.id.hcImgTreasure);
                FrameLayout.LayoutParams layoutParams = (LayoutParams) hcImgTreasure.getLayoutParams();
                //底部的文字
                TextView hcOneGiftText = (TextView) view.findViewById(R.id.hcOneGiftText);
                //获取真实数据
                RewardGiftAdapter.RewardInfo rewardInfo = rewardInfoList.get(startIndex + i);
                if(rewardInfo.giftInfo != null){
                    // The gift image is 50 units of hc_one_dp square. The caption is amount times
                    // month, e.g. amount 3 over 2 months shows +6.
                    layoutParams.width = (int)(L.dimen(R.dimen.hc_one_dp)*50);
                    layoutParams.height = (int)(L.dimen(R.dimen.hc_one_dp)*50);
                    GiftMetaInfo meta = Box.get(GiftController.class).getGift(rewardInfo.giftInfo.giftId);
                    // When GiftController returns no meta, the image is loaded by gift id.
                    if (meta != null && meta.isExpProp() && userLocalExp) {
                        hcImgTreasure.setImageResource(R.mipmap.hc_zxlb_icon_explingqu);
                    } else {
                        HcImageLoader.loadGift(hcImgTreasure,rewardInfo.giftInfo.giftId,false);
                    }
                    //礼物的数量
                    hcOneGiftText.setText(String.format("+%d",rewardInfo.giftInfo.giftAmount * month));
                }
                if(rewardInfo.tailLightInfo != null){
                    layoutParams.width = (int)(L.dimen(R.dimen.hc_one_dp)*40);
                    layoutParams.height = (int)(L.dimen(R.dimen.hc_one_dp)*40);
                    // The image loads asynchronously. The caption comes from the template for this
                    // mission and tail light, shows its validDate followed by the day suffix, and
                    // is left unchanged when no template is found.
                    loadBigTaiLight(hcImgTreasure,rewardInfo.tailLightInfo.tailLight.tailLightId);
                    LevelController controller = Box.get(LevelController.class);
                    Hc.HC_TailLightTemplate template = controller.getTailLightTemplate(rewardInfo.missionId,rewardInfo.tailLightInfo.tailLight.tailLightId);
                    if(template != null){
                        hcOneGiftText.setText(String.format("+%d",template.validDate)+"天");
                    }
                }
                if(rewardInfo.rewardContent != null){
                    // For type 1, param1 is a gift id and param2 a count. For type 3, param1 keys
                    // the mount lookup and param2 is the fragment number shown. Other types leave
                    // the image and caption as they were.
                    switch (rewardInfo.rewardContent.type){
                        case 1:
                            //礼物
                            GiftMetaInfo meta = Box.get(GiftController.class).getGift(rewardInfo.rewardContent.param1);
                            String str;
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            if(meta != null) {
                                // The count is param2 times expMultiple, e.g. 5 with multiple 2
                                // gives 10 followed by the gift name; with no meta the caption
                                // stays empty.
                                str = String.format("%d%s", rewardInfo.rewardContent.param2 * expMultiple, meta.getGiftName());
                                builder.append( SpanUtils.getFontString(str,(int)(L.dimen(R.dimen.hc_one_dp)*12f) , L.color(R.color.hc_white)));
                            }
                            if(meta!=null && meta.isExpProp()){
                                hcImgTreasure.setImageResource(R.mipmap.hc_xfjl_gift_exp);
                                // Only a multiple above 1 adds a second caption line, in another
                                // color, with the text from ConsumeController.
                                if (expMultiple > 1) {
                                    //追加一下倍数
                                    str = "\n(已"+ ConsumeController.getExpMultipleTxt(expMultiple)+"倍)" ;
                                    builder.append( SpanUtils.getFontString(str,(int)(L.dimen(R.dimen.hc_one_dp)*12) , L.color(R.color.hc_ffb840)));
                                }
                            }else{
                                HcImageLoader.loadGift(hcImgTreasure,rewardInfo.rewardContent.param1,false);
                            }
                            hcOneGiftText.setText(builder);
                            break;
                        case 3:
                            //拼图,
                            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
                            // The image key joins both params with an underscore, e.g. 12 and 3
                            // give 12_3.
                            checkAndLoadPic(hcImgTreasure,rewardInfo.rewardContent.param1+"_"+rewardInfo.rewardContent.param2);
                            Hc.HC_MountInfo mount = Box.get(LevelController.class).getCantBuyMountInfo(rewardInfo.rewardContent.param1);
                            String textStr = mount.name + "碎片" + DisplayUtils.numToChar(rewardInfo.rewardContent.param2);
                            textBuilder.append(SpanUtils.getFontString(textStr,(int)(L.dimen(R.dimen.hc_one_dp)*12) , L.color(R.color.hc_white)));
                            hcOneGiftText.setText(textBuilder);
                            break;
                        default:
                            break;
                    }
                }
                // Applied after any size change so the new width and height take effect. The
                // rewardContent branches keep the previous size.
                hcImgTreasure.setLayoutParams(layoutParams);
            }else {
                view.setVisibility(GONE);
            }
        }
    }

    @Background
    public void checkAndLoadPic(ImageView view,String param){
        Box.get(ResourceControler.class).checkConsumeMountPicUrl(param);
        loadPic(view,param);
    }

    @UiThread
    public void loadPic(ImageView view,String param){
        String url = Box.get(ResourceControler.class).getConsumeMountPicUrl(param);
        HcImageLoader.loadImage(view,url);
    }

    void unbind(){
    }

    @Background
    public void loadBigTaiLight(ImageView view,int tailLightId){
        Box.get(ResourceControler.class).checkBigTailLightUrl(tailLightId);
        loadTailLight(view,tailLightId);
    }

    @UiThread
    public void loadTailLight(ImageView view,int tailLightId){
        HcImageLoader.loadImage(view, Box.get(ResourceControler.class).getBigTailLightUrl(tailLightId));
    }

}
