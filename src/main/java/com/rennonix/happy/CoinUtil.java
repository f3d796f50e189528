/*
 * Formats integer prices for display, switching number format and unit name together based on
 * isTBeanVer.
 */
package com.rennonix.happy;

public class CoinUtil {

    /**
     * When isTBeanVer is true the integer is printed unchanged; otherwise it is divided by 100 to
     * one decimal place, so 1234 becomes "12.3" before L.addComma.
     */
    public static String getPrice(int priceInFen) {
        if (isTBeanVer()) {
            return L.addComma(String.format("%d", priceInFen));
        } else {
            return L.addComma(String.format("%.1f", priceInFen / 100.0));
        }
    }

    public static String getFullPrice(int priceInFen) {
        return getFullPrice(priceInFen, "");
    }

    /**
     * space sits between number and name; the one-argument overload passes "".
     */
    public static String getFullPrice(int priceInFen, String space) {
        return String.format("%s%s%s", getPrice(priceInFen), space, getName());
    }

    public static String getName() {
        if (isTBeanVer()) {
            return "T豆";
        } else {
            return "T币";
        }
    }

    public static boolean isTBeanVer() {
        return DebugConst.isRelease ? PluginEntrance.isValidVer("2.9.0") : PluginEntrance.isValidVer("2.9.0");
    }
}
