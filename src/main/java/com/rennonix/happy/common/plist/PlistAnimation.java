/*
 * Holds sprite sheet data read from a plist: the texture file name, the sheet size and a list of
 * frames. Each frame keeps its rectangle in the sheet, an offset, a rotation flag, the rectangle
 * it is drawn into and a source size. Fields are package-private, so PlistLoader fills them
 * directly and other code only reads them through the getters.
 */
package com.rennonix.happy.common.plist;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class PlistAnimation {
    public static class SpriteFrame {
        String name;
        Rect frame;
        Point offset;
        boolean rotated;
        Rect sourceColorRect;
        Point sourceSize;

        public String getName() {
            return name;
        }
        public Rect getFrame() {
            return frame;
        }
        public Point getOffset() {
            return offset;
        }
        public boolean isRotated() {
            return rotated;
        }
        public Rect getSourceColorRect() {
            return sourceColorRect;
        }
        public Point getSourceSize() {
            return sourceSize;
        }
    }        

    String realTextureFileName;
    Point size;
    /**
     * Sorted by frame name after loading; stays empty when the plist has no frames dictionary.
     */
    List<SpriteFrame> spriteFrameList = new ArrayList<>();

    public List<SpriteFrame> getSpriteFrameList() {
        return spriteFrameList;
    }

    public String getRealTextureFileName() {
        return realTextureFileName;
    }

    public Point getSize() {
        return size;
    }
}
