/*
 * Filters pulled messages in place in unit mode, removing from the context's list each message
 * whose buyer belongs to another unit. The buyerId comes from the message itself or, when that is
 * blank, from the optional MessageRouteCallback set through setMessageRoute. Messages whose
 * buyerId stays blank are kept.
 */
package com.taobao.metaq.client.unit;

import com.ali.unit.rule.Router;
import com.alibaba.rocketmq.client.hook.FilterMessageContext;
import com.alibaba.rocketmq.client.hook.FilterMessageHook;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.UtilAll;
import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

/**
 * 负责拉取消息的时候，根据buyerId进行消息过滤，只拉取buyerId符合当前单元的消息。
 *
 */
public class UnitFilterMessageHookImpl implements FilterMessageHook {
    /**
     * Null until setMessageRoute is called; while it is null, messages without a buyerId are never
     * filtered out.
     */
    private MessageRouteCallback messageRoute = null;
    private static Logger log = ClientLogger.getLog();

    @Override
    public String hookName() {
        return "UnitFilterMessageHook";
    }

    @Override
    public void filterMessage(FilterMessageContext context) {
        List<MessageExt> msgs = context.getMsgList();
        if (!msgs.isEmpty()) {
            // Removal goes through the iterator, so the context's list must support
            // Iterator.remove; outside unit mode the loop keeps every message.
            Iterator<MessageExt> msgIt = msgs.iterator();
            while (msgIt.hasNext()) {
                MessageExt msg = msgIt.next();
                if (context.isUnitMode()) {
                    String buyerId = msg.getBuyerId();
                    /**
                     * 处理buyerId不为空的消息
                     */
                    if (!UtilAll.isBlank(buyerId)) {
                        /**
                         * 1. 如果消息和当前单元不匹配的话，不消费消息了。
                         */
                        if (!Router.isInCurrentUnit(Long.parseLong(buyerId))) {
                            msgIt.remove();
                            // The guard avoids computing the correct unit with getUnitByUserId
                            // when debug logging is off.
                            if (log.isDebugEnabled()) {
                                log.debug("[msg-filter] buyer not in current unit. buyerId={}, currentUnit={}, correctUnit={}",
                                        buyerId, Router.getCurrentUnit(), Router.getUnitByUserId(Long.parseLong(buyerId)));
                            }
                        }
                    } else {
                        /**
                         * 处理buyerId为空的消息，调用用户的接口，获取用户的buyerId
                         * 根据buyerId进行判断是否可以过滤掉，否则直接消费消息了。
                         */
                        if (messageRoute != null) {
                            // The callback must return a non-null RouteUser, because getBuyerId is
                            // called on the result without a check.
                            buyerId = messageRoute.handleRouteUser(msg).getBuyerId();
                            if (!UtilAll.isBlank(buyerId)) {
                                // As with the message's own buyerId, Long.parseLong throws
                                // NumberFormatException on a non-numeric value, which stops
                                // filtering of the remaining messages.
                                if (!Router.isInCurrentUnit(Long.parseLong(buyerId))) {
                                    msgIt.remove();
                                    if (log.isDebugEnabled()) {
                                        log.debug("[msg-filter] buyer not in current unit. buyerId={}, currentUnit={}, correctUnit={}",
                                                buyerId, Router.getCurrentUnit(),
                                                Router.getUnitByUserId(Long.parseLong(buyerId)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setMessageRoute(MessageRouteCallback messageRoute) {
        this.messageRoute = messageRoute;
    }
}
