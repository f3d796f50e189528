/*
 * Prints ten random integer points in a 1400 by 1000 area. Rd.setRd draws candidates until n are
 * accepted. canAdd rejects a candidate that is closer than spaceX horizontally and closer than
 * spaceY vertically to an earlier point. Accepted points are stored under keys n down to 1.
 */
package com.rennonix.happy.test;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class TestRandom {
    public static void main(String[] args) {
        System.out.println("enter the numbers of your coordinate:");


        int n = 10, maxX = 1400, maxY = 1000;
        int spaceX = 200;
        int spaceY = 400;
        Rd rd = new Rd();
        Map<Integer, Point> result = rd.setRd(n, maxX, maxY, spaceX, spaceY);

        Iterator<Map.Entry<Integer, Point>> it = result.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Point> entry = it.next();
            Point val = entry.getValue();
            System.out.print(val.toString());
        }

    }


    static class Rd {

        public Map setRd(int n, int maxX, int maxY, int spaceX, int spaceY) {
            // Seeded from the clock, so each run gives different points.
            Random random = new Random(System.currentTimeMillis());
            Map<Integer, Point> points = new HashMap<Integer, Point>();
            // Ends only after n points are accepted; if no room is left for another separated
            // point, the loop keeps drawing forever.
            while (n > 0) {
                int x = random.nextInt(maxX);
                int y = random.nextInt(maxY);
                Point candidate = new Point(x, y);
                if (canAdd(points, spaceX, spaceY, candidate)) {
                    // With positive spacings canAdd already rejects an identical point, because
                    // both gaps are 0. This check therefore matters only when a spacing is 0 or
                    // less.
                    if (!points.containsValue(candidate)) {                     //去重
                        points.put(n--, candidate);
                    }
                }

            }

            return points;
        }

        public boolean canAdd(Map<Integer, Point> points, int spaceX, int spaceY, Point candidate) {
            Iterator<Map.Entry<Integer, Point>> iterator = points.entrySet().iterator();
            boolean canAdd = true;
            while (iterator.hasNext()) {
                Map.Entry<Integer, Point> entry = iterator.next();
                Point val = entry.getValue();

                // A point is blocked only when both gaps are short. With spaceX 200 and spaceY
                // 400, [100,100] blocks [250,300] (gaps 150 and 200) but not [350,300] (gap 250).
                if (Math.abs(candidate.x - val.x) < spaceX && Math.abs(candidate.y - val.y) < spaceY) {
                    canAdd = false;
                    break;
                }

            }

            return canAdd;
        }

    }

    static class Point {


        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "[" + this.x + "," + this.y + "]";
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Point point = (Point) o;
            return Objects.equals(x, point.x) &&
                    y == point.y;
        }


    }
}
