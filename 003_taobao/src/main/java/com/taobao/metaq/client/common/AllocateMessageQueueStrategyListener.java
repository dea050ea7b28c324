/*
 * Callback that receives a newly chosen allocation strategy and reports whether it took effect.
 */
package com.taobao.metaq.client.common;

import com.alibaba.rocketmq.client.consumer.AllocateMessageQueueStrategy;

public interface AllocateMessageQueueStrategyListener {

    boolean strategyChanged(final AllocateMessageQueueStrategy strategy);
}
