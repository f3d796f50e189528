/*
 * Serializable holder for a list of strings and boxed fps and repeat values, each of which may be
 * null.
 */
package com.rennonix.happy.liveshow.gift;

import java.io.Serializable;
import java.util.List;

public class FrameBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> list;
    public Integer fps;
    public Integer repeat;

}
