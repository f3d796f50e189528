/*
 * Plain data holder for one row of COMBO_MSG_LIST, written and read by ComboMsgListDao by column
 * position.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "COMBO_MSG_LIST".
 */
public class ComboMsgList {

    private String msg;
    /**
     * Boxed Long so that a NULL column reads back as null rather than 0.
     */
    private Long gift_meta_version;

    public ComboMsgList() {
    }

    public ComboMsgList(String msg, Long gift_meta_version) {
        this.msg = msg;
        this.gift_meta_version = gift_meta_version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getGift_meta_version() {
        return gift_meta_version;
    }

    public void setGift_meta_version(Long gift_meta_version) {
        this.gift_meta_version = gift_meta_version;
    }

}
