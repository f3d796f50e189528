// Stand-in for the host SDK's user record; its text fields start empty, as a host account's do.
package com.rennonix.ga.plugin.user;

public class UserInfo {
    public int uid;
    public String nickName = "";
    public String signature = "";
    public String accountAlias = "";
    public String account = "";
}
