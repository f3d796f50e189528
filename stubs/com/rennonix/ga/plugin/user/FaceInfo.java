// Stand-in for the host SDK's avatar record.
package com.rennonix.ga.plugin.user;

public class FaceInfo {
    public int uid;
    public String url;
    public String md5;
}
