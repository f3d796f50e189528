/*
 * Pools ARGB_8888 bitmaps keyed by exact size so the talk cells' masked drawing can reuse buffers:
 * cells borrow with create and return with recycle, and clear or release frees every pooled
 * bitmap.
 */
package com.rennonix.happy.liveshow;

import android.graphics.Bitmap;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.TSize;
import com.rennonix.happy.common.bus.Releaseable;

import java.util.Collection;
import java.util.Iterator;

public class TalkListCellBitmapCache implements Releaseable {
	private static final String TAG = "hcTalkListCellBitmapCache";

	Multimap<TSize, Bitmap> multimap = HashMultimap.create();

	public Bitmap create(TSize tSize) {

		// Only an exact size match is reused, and it is removed from the pool so it is not handed
		// out twice; otherwise a new bitmap is allocated.
		Collection<Bitmap> all = multimap.get(tSize);
		if (all != null && !all.isEmpty()) {
			Bitmap bitmap;
			Iterator<Bitmap> iterator = all.iterator();

			bitmap = iterator.next();

			if (bitmap != null) {
				iterator.remove();
				return bitmap;
			}

		}

		Bitmap bitmap = Bitmap.createBitmap(tSize.getWidth(),
				tSize.getHeight(), Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	public void recycle(Bitmap bitmap) {
		TSize tSize = new TSize(bitmap.getWidth(), bitmap.getHeight());

		// Keyed by the bitmap's real size, so a 720x120 bitmap only comes back for a create call
		// asking for 720x120.
		multimap.put(tSize, bitmap);
	}

	public void clear() {
		for (Bitmap bitmap : multimap.values()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		multimap.clear();
	}

	void checkRecycle() {
		// More than 50 pooled bitmaps frees the whole pool, not just the excess.
		if (multimap.size() > 50) {
			Log.d(TAG, "checkRecycle: at 50 and clear");
			clear();
		}
	}

	@Override
	public void release() {
		clear();
	}
}
