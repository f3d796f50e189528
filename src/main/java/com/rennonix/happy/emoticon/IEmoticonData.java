/*
 * Defines what the emoticon panel needs from each item: a bitmap, its short text, and an alpha
 * from 0 to 255.
 */
package com.rennonix.happy.emoticon;

import android.content.Context;
import android.graphics.Bitmap;

public interface IEmoticonData {
	int LIGHT_TRANSPARENT = 35;
	int COMPLETE_OPAQUE = 255;

	/**
	 * 获取表情的图片
	 */
	Bitmap getBitmap(Context context);

	/**
	 * 获取表情简略语言，例如[偷笑]
	 */
	String getText();

	/**
	 * 获取表情图片的透明度
	 */
	int getAlphaValue();
}
