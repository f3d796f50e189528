/*
 * Turns a comma-separated flag-list string from subclasses into an int array and answers gift-type
 * questions from it. The array is parsed on first use and then reused, so later changes to
 * getFlaglist are not read again. Some predicates check membership of a single flag or of a range
 * of flags, and others compare the prop type or gift group id returned by subclasses.
 */
package com.rennonix.happy;

import com.rennonix.happy.model.proto.Hc;

public abstract class GiftMetaBase {

    // 解析flaglist结果的缓存
    int[] flags = null;

    /**
     * Each token is parsed on its own, and a token that is not an integer becomes 0; for example
     * "1,abc,12" gives {1,0,12}, and "" gives {0}. A null string throws a NullPointerException.
     */
    static int[] string2intArray(String s) {
        int n = 0;
        int[] ret;
        String[] split = s.split(",");
        if (split == null) {
            ret = new int[0];
        } else {
            ret = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                try {
                    n = Integer.parseInt(split[i]);
                } catch (NumberFormatException e) {
                    n = 0;
                }
                ret[i] = n;
            }
        }
        return ret;
    }

    /**
     * Scans the cached array and returns true on the first match.
     */
    public boolean hasFlag(int flag) {
        if (this.flags == null) {
            this.flags = string2intArray(this.getFlaglist());
        }
        boolean ret = false;

        for (int f : this.flags) {
            if (f == flag) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public boolean hasFlagList(int[] flagList) {
        if (this.flags == null) {
            this.flags = string2intArray(this.getFlaglist());
        }
        boolean ret = false;

        // Returns true if any cached flag appears in flagList; an empty flagList always gives
        // false.
        for (int f : this.flags) {
            for (int fl : flagList) {
                if (f == fl) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public int[] getFlags() {
        if (this.flags == null) {
            this.flags = string2intArray(this.getFlaglist());
        }
        return this.flags;
    }

    int[] serialGiftFlag = {
            // 10000 - 10009用于队列
            10000, 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009
    };

    int[] parallelGiftFlag = {
            // 10010 - 10019用于可以并行的队列
            10010, 10011, 10012, 10013, 10014, 10015, 10016, 10017, 10018, 10019
    };

    public boolean isLuxury() {
        return hasFlag(1);
    }

    public boolean isWEEKLYSTAR() {
        return hasFlag(12);
    }

    public boolean isSerialGift() {
        return hasFlagList(serialGiftFlag);
    }

    public boolean isParallelGift() {
        return hasFlagList(parallelGiftFlag);
    }

    public boolean isQuota() {
        // The Integer is unboxed, so a null prop type throws a NullPointerException.
        return this.getPropType() == 4;
    }

    public boolean isStuntGift() {
        return hasFlag(11);
    }

    public boolean isRedPackage() {
        return hasFlag(3);
    }

    public boolean isCommon() {
        return !isPackage() && !isLuxury() && !isRedPackage();
    }

    public boolean isAllServer() {
        return hasFlag(2);
    }

    public boolean isFastGift() {
        // The Long is unboxed for this comparison, so a null group id throws a
        // NullPointerException.
        return this.getGiftGroupId() == 4L;
    }

    public boolean isBettingBallProp() {
        return hasFlag(4);
    }

    public boolean isExpProp() {
        return hasFlag(5);
    }

    public boolean isTdou() {
        return hasFlag(10);
    }

    public boolean isBettingProp() {
        return this.getPropType() == 1;
    }

    public boolean isPackage() {
        return this.getGiftGroupId() == 3L;
    }

    public abstract Long getGiftId();

    public abstract Integer getPropType();

    public abstract Long getGiftGroupId();

    public abstract String getFlaglist();

    public abstract Hc.HC_GiftEffectExtraParameter getBoundaryObject();

    /**
     * Returns the first flag in 10000..10019, a range that covers both the serial and the parallel
     * arrays; for example "1,10012,10003" gives 10012, and a list with no such flag gives 0.
     */
    public int getQueueId() {
        int[] flags = getFlags();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] >= 10000 && flags[i] <= 10019) {
                return flags[i];
            }
        }
        return 0;
    }
}
