// Stand-in for the host SDK's emoji table: the host's faces are not here, so two faces share a framework star; a code
// the table does not hold has no picture (0).
package com.rennonix.ga.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExpressionDataHelper {
    public static class FaceSource {
    }

    public Map<String, FaceSource> faceSourcesMap = new LinkedHashMap<String, FaceSource>();

    {
        faceSourcesMap.put("[微笑]", new FaceSource());
        faceSourcesMap.put("[大笑]", new FaceSource());
    }

    public static ExpressionDataHelper newInstance() {
        return new ExpressionDataHelper();
    }

    public int getResIdByCode(String code) {
        return faceSourcesMap.containsKey(code) ? android.R.drawable.star_on : 0;
    }
}
