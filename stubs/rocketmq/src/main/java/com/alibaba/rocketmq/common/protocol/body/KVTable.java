package com.alibaba.rocketmq.common.protocol.body;

import java.util.HashMap;

/**
 * Stand-in for the key-value table of one namespace of the name server.
 */
public class KVTable {
    /**
     * Unlike RocketMQ's KVTable, this does not extend RemotingSerializable.
     */
    private HashMap<String, String> table = new HashMap<String, String>();

    public HashMap<String, String> getTable() {
        return table;
    }

    public void setTable(HashMap<String, String> table) {
        this.table = table;
    }
}
