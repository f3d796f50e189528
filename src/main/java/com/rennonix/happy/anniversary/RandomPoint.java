/*
 * Picks screen positions for falling items. Each call reserves a slot index that is not yet in
 * use, spreads the slots evenly across the container width, alternates them between an upper and a
 * lower band, and adds a small random jitter. getRandomPoint drives the rest: on first use it
 * builds a row-by-column grid into randomPos and shuffles it once, then asks getRandomPos for a
 * free slot and records it in randomIndex. Callers free slots with removePoint, clearIndex or
 * clear so they can be chosen again. canAdd is a separate overlap test over points already placed.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

import com.rennonix.ga.base.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class RandomPoint {
    /**
     * Null until the first getRandomPoint call, and that null is what triggers the one-time
     * shuffle. clear() empties the list but does not null it, so later calls do not reshuffle.
     */
    List<Point> randomPoints;
    Random out = new Random(System.currentTimeMillis());
    List<PointF> randomPos = new ArrayList<>();
    /**
     * Slot indexes currently handed out. It can hold duplicates once every slot has been taken and
     * getRandomPos starts reusing them.
     */
    List<Integer> randomIndex = new ArrayList<>();

    /**
     * Deletes every copy of pointIndex. The i-- makes the loop re-check the element that shifts
     * into position i, so adjacent duplicates are not skipped.
     */
    public void removePoint(int pointIndex) {
        for (int i = 0; i < randomIndex.size(); i++) {
            int tempIndex = randomIndex.get(i);
            if (pointIndex == tempIndex) {
                randomIndex.remove(i);
                i--;
            }
        }
    }

    void clear() {
        if (randomPoints != null) {
            randomPoints.clear();
        }
        randomIndex.clear();
    }


    /**
     * @param mWidth        宽度
     * @param mHeight       高度
     * @param contentWidth  容器最大宽度
     * @param contentHeight 容器最大高度
     */
    Point getRandomPoint(int startOffset, int index, int mWidth, int mHeight, int contentWidth, int contentHeight, int row, int column, int fellBagMax) {
        if (randomPos.size() == 0) {
            initCard(row, column);/*生成矩阵*/
        }
        if (randomPoints == null) {
            shuffleCard();
            randomPoints = new ArrayList<>();
        }
        int randomIndex = getRandomPos(index, fellBagMax);
        Log.d("getRandomPos", "getRandomPoint: index==" + randomIndex);
        // The chosen slot indexes the grid, so row * column must exceed every slot below
        // fellBagMax, or this get throws.
        PointF cellPos = randomPos.get(randomIndex);
        int widthNum = (int) cellPos.x;
        int heightNum = (int) cellPos.y;
        float maxWidth = mWidth * 1.2f;
        // maxHeight is 60% of the container height, so the lower band starts at 40% of it.
        float maxHeight = contentHeight * 0.5f * 1.2f;
        // Slot 0 sits at the left edge and slot fellBagMax - 1 ends at the right edge. Example:
        // contentWidth 1000, mWidth 100, fellBagMax 6, slot 3 gives maxWidth 120 and spaceX = 880
        // * 3 / 5 = 528.
        float spaceX = (contentWidth - maxWidth) * randomIndex / (float) (fellBagMax - 1);
        // An even (slot + startOffset) gives the top band (0), and an odd one gives contentHeight
        // - maxHeight.
        float spaceY = (randomIndex + startOffset) % 2 * (contentHeight - maxHeight);

        int maxX = 5;
        int randomNumForX = out.nextInt(maxX);
        int maxY = 5;
        // 2 * nextInt(3) gives 0, 2 or 4, and the parity term adds 1 for slots 1, 2, 5, 6 and so
        // on, so the vertical step ranges over 0..5 fifths.
        int randomNumForY = 2 * out.nextInt(3) + (randomIndex + 1) / 2 % 2;
        int offX = 0;
        int offY = 0;
        // The jitter spans only maxWidth - mWidth = 0.2 * mWidth, in fifths. Continuing the
        // example, randomNumForX 0..4 adds 0 to 16, so x lies between 528 and 544.
        int x = (int) ((maxWidth - mWidth) * randomNumForX / maxX + spaceX);
        // Example: contentHeight 1000, mHeight 100, startOffset 0, slot 3 gives maxHeight 600,
        // spaceY 400 and parity term 0, so y is 400, 600 or 800.
        int y = (int) ((maxHeight - mHeight) * randomNumForY / maxY + spaceY);
        Log.e("randomPoint", "maxH: " + maxHeight + " y: " + spaceY + " randomY: " + randomNumForY + " pointY " + y + " mheight: " + mHeight + " contentH: " + contentHeight);
        // Recording the slot keeps getRandomPos from picking it again until it is removed.
        this.randomIndex.add(randomIndex);
        return new Point(x, y, randomIndex, offX, offY);
    }

    public void clearIndex() {
        randomIndex.clear();
    }

    public int getRandomNum(int startIndex, int endIndex) {
        // The result lies in startIndex..endIndex inclusive; for example, 3 and 5 give 3, 4 or 5.
        return Math.abs(out.nextInt()) % (endIndex - startIndex + 1) + startIndex;
    }

    public int getOffset(int offsetNum) {
        return out.nextInt(offsetNum);
    }

    /**
     * Draws uniformly among slots 0..maxRainCount-1 that are not in randomIndex. When all are
     * taken it draws from every slot, which is how duplicates enter randomIndex. A maxRainCount of
     * 0 or less makes nextInt throw.
     */
    int getRandomPos(int index, int maxRainCount) {
        //randomIndex== 记录的是代渲染的红包位置信息 随机选位置的时候用到
        List<Integer> remain = new ArrayList<>();
        for (int i = 0; i < maxRainCount; i++) {
            if (!this.randomIndex.contains(i)) {//随机数未出现过 就add进新的index中去
                remain.add(i);
            }
        }
        if (remain.size() == 0) {
            for (int i = 0; i < maxRainCount; i++) {
                remain.add(i);
            }
        }
        int randomPos = out.nextInt(remain.size());
        Log.d("", "getRandomPos: wygsnzssmrandomIndex]]==" + randomIndex.toString());
        Log.d("", "getRandomPos: wygsnzssmtempIndex]]==" + remain.toString());
        Log.d("", "getRandomPos: wygsnzssmrandompos]]==" + randomPos + "==result==" + String.valueOf(remain.get(randomPos)));
        return remain.get(randomPos);
    }

    /**
     * Adds column * row cells in column-major order, each holding (column, row) as its x and y.
     */
    void initCard(int row, int column) {
        for (int i = 0; i < column; i++) {
            for (int j = 0; j < row; j++) {
                PointF pointF = new PointF(i, j);
                randomPos.add(pointF);
            }
        }
    }

    /**
     * Swaps each position with a random one, permuting the cells in place.
     */
    public void shuffleCard() {
        int length = randomPos.size();
        for (int i = 0; i < length; i++) {
            int shuffle = out.nextInt(length);
            PointF temp = randomPos.get(i);
            randomPos.set(i, randomPos.get(shuffle));
            randomPos.set(shuffle, temp);
        }
    }


    /**
     * Returns false as soon as a stored point is closer than spanX horizontally and also closer
     * than spanY vertically, meaning their boxes overlap. An empty map yields true.
     */
    static boolean canAdd(Map<Integer, Point> containPoint, int spanX, int spanY, Point point) {
        boolean flag = true;
        Iterator<Map.Entry<Integer, Point>> iterator = containPoint.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Point> next = iterator.next();
            Point temp = next.getValue();
            if (Math.abs(point.x - temp.x) < spanX && Math.abs(point.y - temp.y) < spanY) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * The x and y fields already include the tx/ty offsets, which getRandomPoint passes as 0.
     */
    public static class Point {
        public int x;
        public int y;
        public int tx;
        public int ty;
        public int pointIndex;

        public Point(int x1, int y1, int pointIndex1, int tx1, int ty1) {
            pointIndex = pointIndex1;
            tx = tx1;
            ty = ty1;
            x = x1 + tx;
            y = y1 + ty;
        }

        @Override
        public String toString() {
            return "[" + x + "," + y + "]";
        }


        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Point point = (Point) o;
            // Equality uses the offset-included x and y plus the slot, and ignores tx and ty.
            return Objects.equals(x, point.x) && y == point.y && pointIndex == point.pointIndex;

        }
    }


}
