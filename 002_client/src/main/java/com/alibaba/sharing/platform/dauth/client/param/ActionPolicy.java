/*
 * Holds one user-chosen action name paired with its policy code as a plain mutable bean.
 */
package com.alibaba.sharing.platform.dauth.client.param;

public class ActionPolicy {

    // action name，用户自定义
    private String action;
    // policy, 0-白名单模式, 1-黑名单模式
    private int policy;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPolicy() {
        return policy;
    }

    /**
     * The setter does no range check, so any int is stored, not only 0 or 1.
     */
    public void setPolicy(int policy) {
        this.policy = policy;
    }
}
