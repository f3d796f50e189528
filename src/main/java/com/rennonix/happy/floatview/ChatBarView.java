/*
 * Defines a floating chat bar whose layout holds an input field; clicking the field focuses it and
 * opens the soft keyboard. Dragging and window placement come from FloatBaseView, and this class
 * adds only the views, its sizes and its uid.
 */
package com.rennonix.happy.floatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_chat_bar_view)
public class ChatBarView extends FloatBaseView {
    /**
     * Static, so every chat bar reports the same uid, 100, where the base view reports 0;
     * assigning it changes it for all instances.
     */
    public static Integer uid = 100;
    @ViewById
    RelativeLayout hcContent;
    @ViewById
    EditText hcTalkEdt;

    /**
     * The product is cast to int, so a fractional dp counts: 1.5 gives 1.5 × 200 = 300 px.
     */
    public int width = (int) (L.dimen(R.dimen.hc_one_dp) * 200);
    /**
     * Together with width, this hides the base view's field of the same name, so code holding a
     * FloatBaseView reference still reads 600 and 300.
     */
    public int heigth = (int) (L.dimen(R.dimen.hc_one_dp) * 200);

    String TAG = ChatBarView.class.getSimpleName();


    public ChatBarView(Context context) {
        super(context);
    }

    public ChatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * This also hides the base view's WindowManager.LayoutParams. Inside this class, layoutParams
     * is this 326 by 80 dp box, which is 652 by 160 px at 2 px per dp, while update() in the base
     * still moves the window with the base field.
     */
    public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (L.dimen(R.dimen.hc_one_dp) * 326), (int) (L.dimen(R.dimen.hc_one_dp) * 80));


    @Click()
    void hcTalkEdtClicked() {
        // Focus comes first because the input method attaches only to a focused view.
        hcTalkEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(hcTalkEdt, 0);
    }

    @Override
    public Integer getUid() {
        return uid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

}
