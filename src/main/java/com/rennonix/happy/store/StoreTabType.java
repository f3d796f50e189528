/*
 * Three store tabs with fixed int codes 0 to 2; fromValue maps a code back to its tab.
 */
package com.rennonix.happy.store;

public enum StoreTabType {
    Member(0),
    Vip(1),
    Guard(2),
    ;

    StoreTabType(int v) {
        value = v;
    }

    public int value;

    public static StoreTabType fromValue(int value) {
        // Any other code, such as 3 or -1, leaves this null, and null is returned.
        StoreTabType ret = null;
        switch (value) {
            case 0:
                ret = Member;
                break;
            case 1:
                ret = Vip;
                break;
            case 2:
                ret = Guard;
                break;
        }

        return ret;
    }
}
