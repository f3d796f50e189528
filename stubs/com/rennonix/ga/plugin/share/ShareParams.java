// Stand-in for the host SDK's share request.
package com.rennonix.ga.plugin.share;

public class ShareParams {
    public String title;
    public String content;
    public String imageUrl;
    public String internalUrl;
}
