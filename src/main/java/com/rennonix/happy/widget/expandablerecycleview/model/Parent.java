/*
 * A group row that hands over its child list and says whether it starts expanded.
 */
package com.rennonix.happy.widget.expandablerecycleview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
