/*
 * Bean with one field, the sub-account name, which is null until it is set.
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 子账号
 */
public class SubAccount {

    // 子账号AccountName
    private String subName;

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
