/*
 * Builds one EmoticonItem per face code known to ExpressionDataHelper, each holding the resource
 * id looked up for that code, and keeps the first list built as a shared static.
 */
package com.rennonix.happy.emoticon.data;

import com.rennonix.ga.base.util.ExpressionDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmoticonItemFactory {
    public static List<EmoticonItem> sEmoticonItems;

    /**
     * Synchronized so that concurrent first calls build the list once. An empty map yields an
     * empty list, which is cached and not rebuilt.
     */
    public synchronized static List<EmoticonItem> getEmoticonItems() {
        if (sEmoticonItems == null) {
            sEmoticonItems = createEmoticonItems();
        }
        return sEmoticonItems;
    }

    /**
     * Each call builds a fresh list whose order follows the map's key iteration.
     */
    public static List<EmoticonItem> createEmoticonItems() {
        List<EmoticonItem> emoticonItems = new ArrayList<EmoticonItem>();
        Map<String, ExpressionDataHelper.FaceSource> data = ExpressionDataHelper.newInstance().faceSourcesMap;
        for (String text : data.keySet()) {
            int resId = ExpressionDataHelper.newInstance().getResIdByCode(text);
            EmoticonItem emoticonItem = new EmoticonItem(resId, text);
            emoticonItems.add(emoticonItem);
        }
        return emoticonItems;
    }

}
