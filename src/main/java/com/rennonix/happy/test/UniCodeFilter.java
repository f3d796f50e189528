/*
 * Prints each char of a fixed test string as its decimal code and as a backslash-u hex escape.
 */
package com.rennonix.happy.test;

public class UniCodeFilter {

    public static void main(String[] args) {
        String test = "\u5c0f\ufead\ufead\u738b\u4e94\u516d\ufead\ufead\ufead";
        String uniCodeTemp;
        for (int i = 0; i < test.length(); i++) {

            //将char转成16进制字符串
            uniCodeTemp = "\\u" + Integer.toHexString(test.charAt(i));
            System.out.println((int) test.charAt(i) + "  " + "uniCodeTemp:" + uniCodeTemp);
        }
    }
}
