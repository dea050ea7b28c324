/*
 * Immutable holder of one buyerId, fixed when the object is built; it may be null.
 */
package com.taobao.metaq.client.unit;

/**
 * 消息需要路由到的用户：按其buyerId判断所在单元
 */
public class RouteUser {
    private final String buyerId;

    public RouteUser(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerId() {
        return buyerId;
    }
}
