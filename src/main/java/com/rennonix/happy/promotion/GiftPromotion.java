/*
 * Holds the button image URL and jump target URL of a gift-page promotion.
 */
package com.rennonix.happy.promotion;

public class GiftPromotion {
	String btnUrl;
	String jumpToUrl;

	public GiftPromotion(String btnUrl, String jumpToUrl) {
		this.btnUrl = btnUrl;
		this.jumpToUrl = jumpToUrl;

	}

	public String getBtnUrl() {
		return btnUrl;
	}

	public String getJumpToUrl() {
		return jumpToUrl;
	}
}
