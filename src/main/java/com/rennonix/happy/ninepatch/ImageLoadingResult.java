/*
 * Pairs a decoded bitmap with an optional nine-patch chunk and builds a NinePatchDrawable from
 * them, passing the chunk's bytes and padding when a chunk exists and an empty padding rect
 * otherwise.
 */
package com.rennonix.happy.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class ImageLoadingResult {

	public final Bitmap bitmap;
	public final NinePatchChunk chunk;

	protected ImageLoadingResult(Bitmap bitmap, NinePatchChunk chunk) {
		this.bitmap = bitmap;
		this.chunk = chunk;
	}

	public NinePatchDrawable getNinePatchDrawable(Resources res,String name) {
		// A missing bitmap yields null instead of a drawable.
		if (bitmap == null) {
			return null;
		}
		
		if (chunk == null) {
			return new NinePatchDrawable(res, bitmap, null, new Rect(), name);
		} else {
			return new NinePatchDrawable(res, bitmap, chunk.toBytes(), chunk.padding, name);
		}
	}
}
