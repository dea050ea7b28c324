/*
 * Pairs one resource with its allowed actions; the setter keeps the caller's list object itself,
 * so later changes to that list show here, and it may be null.
 */
package com.alibaba.sharing.platform.dauth.client.param;

import java.util.List;

/**
 * 角色的一条权限：资源和其上允许的操作
 */
public class Permission {

    // 资源路径
    private String resource;
    // 允许的操作
    private List<String> actions;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }
}
