/*
 * Clips the RecyclerView's canvas to a rounded rectangle the size of the list, with its own radius
 * for each corner, every time the decorations draw.
 */
package com.rennonix.happy.widget.expandablerecycleview;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {
    final RecyclerView recyclerView;
    final Path path = new Path();
    final RectF rect = new RectF();
    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left; they stay zero until setCornerRadius is called, so there is no
     * rounding before that.
     */
    float[] radii = new float[8];

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        // Redraws the list so the new corners apply without waiting for another layout change.
        recyclerView.invalidate();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The rectangle is rebuilt on every draw so it follows the list's current size.
        rect.set(0, 0, parent.getWidth(), parent.getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        c.clipPath(path);
    }
}
