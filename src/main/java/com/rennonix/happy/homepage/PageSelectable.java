package com.rennonix.happy.homepage;

/**
 * 标记一个页面会有 onSelect 时机
 */

public interface PageSelectable {

    /**
     * Implementers put the work that should run each time the page is selected here.
     */
    void onSelect();
}
