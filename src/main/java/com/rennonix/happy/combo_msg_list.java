/*
 * Plain entity with two nullable fields that combo_msg_listDao maps to one row of the
 * COMBO_MSG_LIST table; it has no key field.
 */
package com.rennonix.happy;

public class combo_msg_list {
    private String combo_msg_list;
    private Long gift_meta_version;

    public combo_msg_list() {
    }

    /**
     * Argument order matches the DAO's column order, the text at 0 and the version at 1.
     */
    public combo_msg_list(String combo_msg_list, Long gift_meta_version) {
        this.combo_msg_list = combo_msg_list;
        this.gift_meta_version = gift_meta_version;
    }

    public String getCombo_msg_list() {
        return combo_msg_list;
    }

    public void setCombo_msg_list(String combo_msg_list) {
        this.combo_msg_list = combo_msg_list;
    }

    public Long getGift_meta_version() {
        return gift_meta_version;
    }

    public void setGift_meta_version(Long gift_meta_version) {
        this.gift_meta_version = gift_meta_version;
    }

}
