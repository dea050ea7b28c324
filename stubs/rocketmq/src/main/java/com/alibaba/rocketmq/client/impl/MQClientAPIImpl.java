package com.alibaba.rocketmq.client.impl;

import com.alibaba.rocketmq.broker.LocalBroker;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.common.protocol.body.KVTable;
import com.alibaba.rocketmq.remoting.exception.RemotingException;
import com.alibaba.rocketmq.remoting.netty.NettyClientConfig;

import java.util.HashMap;

/**
 * Stand-in for the client's name-server API, over the in-JVM name server. A call needs a
 * name-server address, as the client settings give it; there is no address server to fetch one
 * from.
 */
public class MQClientAPIImpl {
    private volatile String nameSrvAddr;

    public MQClientAPIImpl(NettyClientConfig nettyClientConfig, Object rpcHook) {
    }

    /**
     * No address server is reachable from this stand-in: the address list stays as it is.
     */
    public String fetchNameServerAddr() {
        return nameSrvAddr;
    }

    public void updateNameServerAddressList(String addrs) {
        this.nameSrvAddr = addrs;
    }

    public void start() {
    }

    /**
     * timeoutMillis is ignored here; the real call gives the name server that long to answer.
     */
    public KVTable getKVListByNamespace(String namespace, long timeoutMillis)
        throws RemotingException, MQClientException, InterruptedException {
        if (nameSrvAddr == null || nameSrvAddr.trim().isEmpty()) {
            throw new RemotingException("no name server address set");
        }
        HashMap<String, String> kvList = LocalBroker.getKVList(namespace);
        if (kvList == null) {
            throw new MQClientException(22, "No config item, Namespace: " + namespace);
        }
        KVTable table = new KVTable();
        table.setTable(kvList);
        return table;
    }
}
