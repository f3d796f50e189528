/*
 * Holds a promotion's content, button and jump URLs; the constructor takes them in content,
 * button, jump order.
 */
package com.rennonix.happy.promotion;

public class PromotionPage {
    public String jumpBtnUrl;
    public String jumpToUrl;
    public String contentUrl;

    public PromotionPage(String contentUrl, String btnUrl, String jumpUrl) {
        this.contentUrl = contentUrl;
        this.jumpToUrl = jumpUrl;
        this.jumpBtnUrl = btnUrl;
    }
}
