/*
 * Shows a full-screen, transparent SurfaceView overlay where falling red packets are drawn and
 * tapped. RedPacketThreadLogic calls onCreateRedPacketSprite and onRemoveRedPacketSprite on its
 * own thread as packets appear and leave. A DrawThread is handed this view and its holder, and
 * doDraw paints every sprite onto a given canvas. Taps on the UI thread open packets through
 * onCreateAddCountSprite. All these paths lock the sprites list, which is the shared state.
 * start() must run once before surfaceCreated will restart the draw thread, and tapping the close
 * spot recycles the thread and posts ChangeRedPacketRainViewStatus(false).
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.redpack.RedPackageController;
import com.rennonix.happy.widget.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class RedPacketRainView extends SurfaceView implements SurfaceHolder.Callback 
{
     ArrayList<RedPacket> redPackets = new ArrayList<>();
     /**
      * Every access in this class locks on this list object itself, since the logic thread, the
      * drawing code and touch handling all use it.
      */
     public ArrayList<Sprite> sprites = new ArrayList<>();
     Vec redPacketClickPosition = new Vec(0.0f,0.0f);
     Vec closeClickPosition = new Vec(0.0f,0.0f);
    /**
     * Fixed frame step of one sixtieth of a second, passed to each sprite's drawSelf.
     */
    float dt = 1.0f/ 60.0f;
    Context context;
    int screenWidth;
    int screenHeight;
    public DrawThread drawThread;
    PacketBitmapBox packetBitmapBox;
    int type;
    /**
     * Stays true until start() runs; while it is true, surfaceCreated neither creates nor starts
     * the draw thread, so the first run waits for an explicit start().
     */
    boolean isFirstVisit = true;
    String TAG = "hcRedPacketRainView";
    public int redPacketRainViewId        = 0;
    /**
     * Pointer indices already hit-tested in the current gesture, so each finger triggers one hit
     * test until it lifts.
     */
    HashSet<Integer> set = new HashSet<>();
    public RedPacketRainView(Context context, AttributeSet attrs) 
    {
        super(context);
        this.getHolder().addCallback(this); //设置生命周期回调接口的实现者
        this.context = context;
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        if (drawThread == null){
            drawThread = DrawThread.getThreadInstance(this, getHolder(), screenWidth, screenHeight);
        }
    	// Putting the surface above the window and making its pixel format transparent lets the
    	// rain overlay other views, with undrawn pixels showing through.
    	setZOrderOnTop(true);
    	getHolder().setFormat(PixelFormat.TRANSPARENT);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(L.color(R.color.hc_50_trans_black));
        packetBitmapBox = new PacketBitmapBox();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRedPackets(ArrayList<RedPacket> redPackets) {
        this.redPackets = redPackets;
    }

    public void setSprites(ArrayList<Sprite> sprites) {
        this.sprites = sprites;
    }

    public void setRedPacketRainViewId(int redPacketRainViewId) {
        this.redPacketRainViewId = redPacketRainViewId;
    }

    public void start() {
        Log.d(TAG,"red rain start");
        if (drawThread == null){
            drawThread = DrawThread.getThreadInstance(this, getHolder(), screenWidth, screenHeight);
        }
        // A running thread is left alone; calling Thread.start on a thread that has already run
        // throws IllegalThreadStateException, which is caught and logged here.
        if (!drawThread.isAlive()){
            try {
                drawThread.start();
            }catch (Exception e){
                LogUtil.printException(e);
            }
        }
        // From now on surfaceCreated may restart the thread when the surface comes back.
        isFirstVisit = false;
    }

    /**
     * Called from the logic thread when a packet appears. It adds the packet sprite first and then
     * a ClickMeSprite with the same id, so doDraw paints the click-me after the packet and it
     * appears on top.
     */
    public void onCreateRedPacketSprite(RedPacket redPacket) {
        RedPacketSprite redPacketSprite = new RedPacketSprite(redPacket.id, redPacket.position, redPacket,type);
        ClickMeSprite clickMeSprite = new ClickMeSprite(redPacket.id, redPacket.position,redPacket);
        
        synchronized (sprites)
        {
	        sprites.add(redPacketSprite);
            sprites.add(clickMeSprite);
        }
    }

    /**
     * Hit-tests a normalized tap against unopened packets and opens the first one hit. It reports
     * that packet's point to RedPackageController, removes its ClickMeSprite and adds an
     * AddCountSprite at the packet's position. The final break means at most one packet opens per
     * tap.
     */
    public void onCreateAddCountSprite(Vec hitPosition) {
        synchronized (sprites)
        {
            if (sprites != null && sprites.size() > 0){
                for (int i = sprites.size() - 1; i >=0; i--) {  //为了点在上面的优先显示，所以用反序检查点击的目标

                    if (sprites.get(i) instanceof RedPacketSprite &&
                            !((RedPacketSprite)sprites.get(i)).redPacket.isOpen &&
                            ((RedPacketSprite)sprites.get(i)).redPacket.isInside(hitPosition))
                    {
                        ((RedPacketSprite) sprites.get(i)).redPacket.isOpen = true;
                        Box.get(RedPackageController.class).clickRedPacket(((RedPacketSprite) sprites.get(i)).redPacket.point);
                        // 同步的才需要移除之后跳出
                        Iterator<Sprite> it = sprites.iterator();
                        while (it.hasNext()){
                            try {
                                Sprite sprite = it.next();
                                if (sprite instanceof ClickMeSprite && ((ClickMeSprite)sprite).id == ((RedPacketSprite) sprites.get(i)).redPacket.id){
                                    sprites.remove(sprite);
                                    // Leaving the loop right after the list changes means the
                                    // iterator is never advanced over the modified list.
                                    break;
                                }
                            }catch (Exception e){
                                LogUtil.printException(e);
                                // Only release builds swallow the exception; other builds rethrow
                                // it.
                                if (!DebugConst.isRelease){
                                    throw e;
                                }
                            }
                        }
                        AddCountSprite addCountSprite  = new AddCountSprite(this.getContext(), ((RedPacketSprite) sprites.get(i)).redPacket.id,((RedPacketSprite) sprites.get(i)).redPacket.position);
                        sprites.add(addCountSprite);
                        Log.d("AddCountSprite","AddCountSprite"+sprites.size());
                        break;
                    }
                }
            }

        }
    }

	/**
	 * Marks the packet's own sprite and its ClickMeSprite as dead, and collects them together with
	 * any other sprite whose isDeath was already set. They are removed after the loop, because
	 * removing inside the for-each would throw ConcurrentModificationException.
	 */
	void onRemoveRedPacketSprite(RedPacket redPacket) 
	{
        ArrayList<Sprite> removeSprites = new ArrayList<>();
        try {
            synchronized (sprites)
            {
                for (Sprite sprite : sprites) {
                    // Packet sprites are matched by reference and click-me sprites by id.
                    if (sprite instanceof RedPacketSprite && ((RedPacketSprite) sprite).redPacket == redPacket) {
                        sprite.isDeath = true;
                    }
                    if (sprite instanceof ClickMeSprite && ((ClickMeSprite)sprite).id == redPacket.id) {
                        sprite.isDeath = true;
                    }
                    if (sprite.isDeath == true) {
                        removeSprites.add(sprite);
                    }
                }
                for (Sprite sprite : removeSprites) {
                    sprites.remove(sprite);
                }
            }
        }catch (Exception e){
            LogUtil.printException(e);
            if (!DebugConst.isRelease){
                throw e;
            }
        }

	}

	/**
	 * Sprites are drawn in list order, so later ones appear above earlier ones; holding the lock
	 * stops other threads from changing the list mid-draw.
	 */
	public void doDraw(Canvas canvas) 
    {
        synchronized (sprites)
        {
            for(Sprite sprite:sprites)
            {
                sprite.drawSelf(canvas,dt,this.getContext(),packetBitmapBox);
            }
        }
    }

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Stays registered on UIBus while the surface exists; surfaceDestroyed unregisters.
		UIBus.register(this);
        if (drawThread == null && !isFirstVisit){
            drawThread = DrawThread.getThreadInstance(this, getHolder(), screenWidth, screenHeight);
        }
        // Skipped on the first visit, because start() is what first launches the thread.
        if (!drawThread.isAlive() && !isFirstVisit){
            try {
                drawThread.start();
            }catch (Exception e){
                LogUtil.printException(e);
            }
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
				
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		  Log.d(TAG,"surfaceDestroyed");
		  UIBus.unregister(this);
		  if (drawThread != null) {
              drawThread.recycleDrawThread();
          }
	}

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Masking strips the pointer-index bits, so multi-touch down and up actions compare equal
        // to their base constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // 第一个手指按下（非第一个手指按下没有这个事件）
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The close check uses only the pointer that triggered this event, with x divided
                // by width and y by height.
                if (isCloseClick(new Vec(event.getX(event.getActionIndex())/screenWidth, event.getY(event.getActionIndex())/screenHeight))){
                    onClocsClick();
                }
               // Every pointer present is considered, but any index already in set is skipped. For
               // example, when a second finger goes down, pointer 0 was added on the first down,
               // so only pointer 1 is hit-tested.
               for (int i = 0; i< event.getPointerCount();i++){
                   if (set.contains(i)) continue;
                   set.add(i);
                   handlerEvent(event,i);
               }
                break;

            // 所有手指抬起
            case MotionEvent.ACTION_UP:
                // With every finger up, the set is emptied and execution falls through to the
                // pointer-up case, where the removal then changes nothing.
                set.clear();
            case MotionEvent.ACTION_POINTER_UP:
                // Frees the lifted pointer's index so it can be hit-tested again.
                set.remove(event.getActionIndex());
                break;
            default:
                break;
        }
        return true;
    }

    void handlerEvent(MotionEvent event,int position){
        redPacketClickPosition = new Vec(event.getX(position)/screenWidth, event.getY(position)/screenWidth);
        onCreateAddCountSprite(redPacketClickPosition);
        closeClickPosition = new Vec(event.getX(position)/screenWidth, event.getY(position)/screenHeight);

    }

    /**
     * Compares the squared distance in screen-normalized units against 0.01, which is a radius of
     * 0.1. The close spot sits the right-margin resource in from the right edge and the top-margin
     * resource down from the top. Example: spot (0.95, 0.05) and tap (0.90, 0.05) give 0.0025 <
     * 0.01, a hit.
     */
    boolean isCloseClick(Vec clickPos){
        float clickCloseX = (float)(screenWidth - DisplayUtils.dip2px(context, L.integers(R.integer.hc_redpacket_rain_close_margin_right)))/screenWidth;
        float clickCloseY = (float)DisplayUtils.dip2px(context, L.integers(R.integer.hc_redpacket_rain_close_margin_top))/screenHeight;
        return (clickCloseX - clickPos.x)* (clickCloseX - clickPos.x) +(clickCloseY - clickPos.y)*(clickCloseY - clickPos.y) < 0.01f;
    }

    /**
     * Recycles the draw thread, then posts ChangeRedPacketRainViewStatus with false on UIBus.
     */
    void onClocsClick(){
        if (drawThread != null) {
            drawThread.recycleDrawThread();
        }
        UIBus.post(new OP.ChangeRedPacketRainViewStatus(false));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawThread != null) {
            drawThread.recycleDrawThread();
        }
        // Drops the context reference once the view has left the window.
        context = null;
    }
}
