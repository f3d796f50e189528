// Stand-in for the host SDK's user record.
package com.rennonix.ga.plugin.user;

public class UserInfo {
    public int uid;
    public String nickName;
    public String signature;
    public String accountAlias;
    public String account;
}
