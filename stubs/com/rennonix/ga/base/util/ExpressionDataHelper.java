// Stand-in for the host SDK's emoji table: the host's faces are not here, so the table is empty.
package com.rennonix.ga.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExpressionDataHelper {
    public static class FaceSource {
    }

    public Map<String, FaceSource> faceSourcesMap = new LinkedHashMap<String, FaceSource>();

    public static ExpressionDataHelper newInstance() {
        return new ExpressionDataHelper();
    }

    public int getResIdByCode(String code) {
        return 0;
    }
}
