/*
 * Builds tips for EffectAnimationView. One factory wraps an OP.ShowAnniversaryMoneyAnimation and
 * passes its point, type and count to showAnniversaryMoney. The other turns a send-gift op into a
 * star image with its amount digit merged in and calls showStar. prepareShow always allows
 * showing, and setRunning only defers to the base class.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;

/*周年活动 金币、美元掉落效果*/
public class ShowAnniversaryAnimationManager extends AbstractShowTipsManager{
    public static final int JINBI_TYPE = 1;
    public static final int MONEY_TYPE = 2;

    public ShowAnniversaryAnimationManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    @Override
    public void setRunning(Boolean running){
        super.setRunning(running);
    }

    @Override
    public boolean prepareShow(){
        return true;
    }

    /**
     * The op is captured by the tip and its fields are read only when show runs, so their values
     * at show time are what get displayed.
     */
    public static AbstractTips getTips(final OP.ShowAnniversaryMoneyAnimation op){
        return new AbstractTips(op) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                // The view receives iCallback, so completion is reported through the tip's
                // callback rather than by this manager.
                EffectAnimationView effectAnimationView = EffectAnimationView_.build(mContext, iCallback);
                effectAnimationView.showAnniversaryMoney(viewGroup, op.point, op.type, op.count);

            }
        };


    }
    public static AbstractTips getTips(final Hc.HC_SendGiftOp sendGiftOp){
        return new AbstractTips(sendGiftOp) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                EffectAnimationView effectAnimationView = EffectAnimationView_.build(mContext, iCallback);
                // Resources come from L.getResources for both the decoding and the drawable below.
                Resources res = L.getResources(mContext);
                Bitmap numberBitmap = null;
                // giftAmount 1 to 9 selects the matching star-number image. Any other amount
                // leaves numberBitmap null when the merge runs.
                switch (sendGiftOp.giftInfo.giftAmount){
                    case 1:
                        numberBitmap = BitmapFactory.decodeResource(res, R.mipmap.hc_anniversary_animation_starnum1);

                        break;
                    case 2:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum2);
                        break;
                    case 3:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum3);
                        break;
                    case 4:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum4);
                        break;
                    case 5:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum5);
                        break;
                    case 6:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum6);
                        break;
                    case 7:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum7);
                        break;
                    case 8:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum8);
                        break;
                    case 9:
                        numberBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starnum9);
                        break;
                }
                // The star background is decoded anew on every show; nothing is cached between
                // tips.
                Bitmap starBitmap =  BitmapFactory.decodeResource(res,R.mipmap.hc_anniversary_animation_starsx);
                // The digit image and the star are combined by DisplayUtils.BitmapMerge with the
                // fixed arguments 0, 84 and 36.
                Bitmap bitmap = DisplayUtils.BitmapMerge(numberBitmap, starBitmap, 0, 84, 36,mContext);
                // The BitmapDrawable is created with the same resources, so its density follows
                // them; the original op is passed along with the drawable.
                effectAnimationView.showStar(viewGroup, new BitmapDrawable(res, bitmap),sendGiftOp);


            }
        };


    }
}
