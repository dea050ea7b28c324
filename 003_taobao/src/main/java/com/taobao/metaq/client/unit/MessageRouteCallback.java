package com.taobao.metaq.client.unit;

import com.alibaba.rocketmq.common.message.MessageExt;

/**
 * 为消息进行单元化路由的回调接口
 *
 */
public interface MessageRouteCallback {
    /**
     * 处理客户需要把消息路由到哪个单元下
     * @param msg  被路由的消息
     * @return     消息需要路由到的单元信息
     */
    public RouteUser handleRouteUser(MessageExt msg);
}
