/*
 * A popup tip: the constructor inflates hc_explaintion_pop_item as the content, sizes the window
 * to wrap its content, makes it focusable and dismissible by an outside touch, and gives it a
 * transparent background. setText then fills hcBetTipsText with a fixed message that includes a
 * round count. After that it measures the content, so its size is known before the window is
 * shown.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.BasePopupWindow;

public class TipsExplantionWindow extends BasePopupWindow {

	private static final String TAG = "hc.TipsPopupWindow";
	private Context mContext;

	private TextView textView;
	int width;
	int height;

	public TipsExplantionWindow(final Context context) {
		mContext = context;
		final LayoutInflater mInflater = LayoutInflater.from(context);

		// With a null parent, the layout's root keeps no parent layout params; the popup's size
		// comes from setWidth and setHeight instead.
		View view = mInflater.inflate(R.layout.hc_explaintion_pop_item, null);

		// 设置好布局文件
		setContentView(view);

		// 设置popupwindow的宽高
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// 设置popupwindow的动画
		setAnimationStyle(R.style.AnimTools);

		// 按下android回退物理键 PopWindow消失解决
		setFocusable(true);
		setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为全透明
		setBackgroundDrawable(new ColorDrawable(0x0));

		textView = (TextView) view.findViewById(R.id.hcBetTipsText);
	}

	public void setText(int contunteNumber) {
		// The count replaces %d, so 5 gives a message line that includes "再投注5轮".
		String text = String.format("在直播间停留3分钟即可获得1\n颗星星,每天最多可获得20颗\n再投注%d轮即可获得多一球道具", contunteNumber);
		textView.setText(text);
		// Measuring with unconstrained specs sets the content view's measured width and height to
		// match the new text, so callers can use those values to place the popup.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}
}
