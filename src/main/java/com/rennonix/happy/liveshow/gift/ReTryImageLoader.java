/*
 * Loads an image through Universal Image Loader's singleton and passes every callback on to the
 * caller's listener. When a load fails, the failure is still passed on, and the same uri and
 * listener are loaded again while the static tryCount is zero or less.
 */
package com.rennonix.happy.liveshow.gift;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ReTryImageLoader {
	/**
	 * Shared by every loadImage call. It goes up after a retry is issued and is reset to zero only
	 * by a successful load.
	 */
	static int tryCount = 0;
	
	public static void loadImage(String uri,final ImageLoadingListener imageLoadingListener) {
		
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String uri, View view) {
				imageLoadingListener.onLoadingStarted(uri, view);
			}
			
			@Override
			public void onLoadingFailed(String uri, View view,
					FailReason failReason) {
				// The caller gets onLoadingFailed even for an attempt that is retried, so a later
				// onLoadingComplete for the same uri can follow.
				imageLoadingListener.onLoadingFailed(uri, view, failReason);
				if(tryCount <= 0){
					ReTryImageLoader.loadImage(uri, imageLoadingListener);
					tryCount++;
				}
			}
			
			@Override
			public void onLoadingComplete(String uri, View view,
					Bitmap loadedImage) {
				imageLoadingListener.onLoadingComplete(uri, view, loadedImage);
				tryCount = 0;
			}
			
			@Override
			public void onLoadingCancelled(String uri, View view) {
				imageLoadingListener.onLoadingCancelled(uri, view);
			}
		});
	}
}
