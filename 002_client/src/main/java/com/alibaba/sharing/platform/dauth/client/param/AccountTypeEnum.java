/*
 * Two account kinds, each mapped by getName to its lowercase text "user" or "group".
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 账号类型
 */
public enum AccountTypeEnum {
    USER("user"),

    GROUP("group");

    private String name;

    private AccountTypeEnum(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
