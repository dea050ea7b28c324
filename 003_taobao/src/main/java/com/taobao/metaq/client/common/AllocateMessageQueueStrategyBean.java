package com.taobao.metaq.client.common;

/**
 * One line of the rebalance strategy config: a consumer group and the class name of its strategy.
 */
public class AllocateMessageQueueStrategyBean {
    private String group;
    private String strategy;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStrategy() {
        return strategy;
    }

    /**
     * Held as text. Nothing here checks that it names a class.
     */
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
