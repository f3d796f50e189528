/*
 * Plain data holder for one gift's rectangle bounds: a gift id plus minimum and maximum x and y,
 * all boxed so each can be null. The three constructors create empty, id-only or fully populated
 * instances, and values are stored as given with no ordering check between min and max.
 */
package com.rennonix.happy;

public class GiftEffectBoundary {

	private Long giftId;
	private Integer min_x;
	private Integer min_y;
	private Integer max_x;
	private Integer max_y;
	
	public GiftEffectBoundary() {
		
	}
	
	public GiftEffectBoundary(Long giftId) {
		this.giftId = giftId;
	}	
	
	public GiftEffectBoundary(Long giftId, Integer min_x, Integer min_y, Integer max_x,
			Integer max_y) {

		this.giftId = giftId;
		this.min_x = min_x;
		this.min_y = min_y;
		this.max_x = max_x;
		this.max_y = max_y;
	}
	
	public Long getGiftId() {
		return this.giftId;
	}

	public void setGiftId(Long giftId) {
		this.giftId = giftId;
	}

	public Integer getMin_x() {
		return this.min_x;
	}

	public void setMin_x(Integer min_x) {
		this.min_x = min_x;
	}

	public Integer getMin_y() {
		return this.min_y;
	}

	public void setMin_y(Integer min_y) {
		this.min_y = min_y;
	}
	

	public Integer getMax_x() {
		return this.max_x;
	}

	public void setMax_x(Integer max_x) {
		this.max_x = max_x;
	}

	public Integer getMax_y() {
		return this.max_y;
	}

	public void setMax_y(Integer max_y) {
		this.max_y = max_y;
	}
}
