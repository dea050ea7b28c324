/*
 * Plain bean pairing a member's user name with an integer privilege; there are no checks, and
 * privilege is 0 until it is set.
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 群组成员
 */
public class GroupMember {

    // 成员的用户名
    private String userName;
    // 成员在群组中的权限
    private int privilege;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
}
