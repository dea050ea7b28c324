/*
 * Checks each outgoing message in unit mode, rejecting it when its buyerId is blank or belongs to
 * another unit. While a forbidden-user rule is active, it also rejects messages on order topics.
 * The rule arrives through a Router listener registered in the constructor. A non-blank rule sets
 * isForbidden, loads the order-topic table from the name server and starts a refresh every 60
 * seconds; a blank rule clears the flag and stops the refresher. The order-topic table is static,
 * so all instances share it.
 */
package com.taobao.metaq.client.unit;

import com.ali.unit.rule.Router;
import com.ali.unit.rule.RouterForbiddenListener;
import com.alibaba.rocketmq.client.ClientConfig;
import com.alibaba.rocketmq.client.exception.MQClientException;
import com.alibaba.rocketmq.client.hook.CheckForbiddenContext;
import com.alibaba.rocketmq.client.hook.CheckForbiddenHook;
import com.alibaba.rocketmq.client.impl.MQClientAPIImpl;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.protocol.body.KVTable;
import com.alibaba.rocketmq.remoting.netty.NettyClientConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * 负责在发送前检查当前发送的消息是否符合单元化要求，并且在开启禁止用户路由的时候，禁止部分（例如顺序Topic）消息发送
 */
public class UnitCheckForbiddenHookImpl implements CheckForbiddenHook {
	private static Logger log = ClientLogger.getLog();
	/**
	 * Keys are order topic names; the values are never read, since only containsKey is used.
	 */
	private static final Map<String, String> orderConfigTable = new HashMap<String, String>();
	private boolean isForbidden;

	private final MQClientAPIImpl client = new MQClientAPIImpl(new NettyClientConfig(), null);
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * The name server address is resolved before start(): a configured address is used as given,
	 * otherwise it is fetched.
	 */
	public UnitCheckForbiddenHookImpl() {
		ClientConfig clientConfig = new ClientConfig();
		if (null == clientConfig.getNamesrvAddr()) {
			client.fetchNameServerAddr();
		} else {
			client.updateNameServerAddressList(clientConfig.getNamesrvAddr());
		}
		client.start();
		Router.registerForbiddenListener(new RouterForbiddenListener() {
			@Override
			public void onChanged(String forbiddenUserRule) {
				forbiddenUserRuleChanged(forbiddenUserRule);
			}
		});
	}

	public void getOrderTopics() {
		try {
			// Fetches only while forbidden; on any failure the previous table stays in place and
			// the error is only logged.
			if (isForbidden) {
				KVTable kvTable = client.getKVListByNamespace("ORDER_TOPIC_CONFIG", 3000);
				changeTopics(kvTable.getTable());
			}
		} catch (Exception e) {
			log.error("[unit-check-forbidden] get all order topics from nameserver exception.", e);
		}
	}

	@Override
	public String hookName() {
		return "CheckForbiddenHook";
	}

	@Override
	public void checkForbidden(CheckForbiddenContext context) throws MQClientException {
		/**
		 * 如果不是开启单元化，不需要做单元化检查
		 */
		if (!context.isUnitMode()) {
			return;
		}

		/**
		 * 1. 单元化检查，是否设置了buyerId，禁止发送未设置buyerId的消息
		 */
		if (StringUtils.isBlank(context.getMessage().getBuyerId())) {
			String errorMsg = String.format("send message failed, please set buyerId. topic=%s, currentUnit=%s",
					context.getMessage().getTopic(), Router.getCurrentUnit());
			log.error("[unit-check-forbidden] " + errorMsg);
			throw new MQClientException(204, errorMsg);
		}

		/**
		 * 2. 单元化检查，如果buyerId不在当前单元，禁止发消息
		 */
		String buyerId = context.getMessage().getBuyerId();
		// Long.parseLong throws NumberFormatException for a non-numeric buyerId, and that escapes
		// as an unchecked exception rather than an MQClientException.
		if (!Router.isInCurrentUnit(Long.parseLong(buyerId))) {
			String errorMsg = String.format(
					"send message failed, buyerId is not in current unit. topic=%s, buyerId=%s, currentUnit=%s", context
							.getMessage().getTopic(), buyerId, Router.getCurrentUnit());
			log.error("[unit-check-forbidden] " + errorMsg);
			throw new MQClientException(204, errorMsg);
		}

		/**
		 * 1. 如果进行了限制发送，不允许某些顺序消息等发出 2. 其他情况，直接发送出去
		 */
		if (isForbidden) {
			// Reached only after both buyerId checks pass, so the order-topic table is consulted
			// only in unit mode and only for a buyer in the current unit.
			boolean isOrder = isOrderTopic(context.getMessage().getTopic());
			if (isOrder) {
				String errorMsg = String
						.format("send message failed, because the forbidden user rule is open. topic=%s, isOrder=%s, currentUnit=%s",
								context.getMessage().getTopic(), isOrder, Router.getCurrentUnit());
				log.error("[unit-check-forbidden] " + errorMsg);
				throw new MQClientException(16, errorMsg);
			}
		}
	}

	private void forbiddenUserRuleChanged(String forbiddenUserRule) {
		log.info("[forbidden-change] forbidden user rule changed. rule={}", forbiddenUserRule);

		// A blank rule means no restriction: shutdownNow interrupts any refresh in progress, and
		// nulling the field lets a later non-blank rule start a fresh executor.
		if (StringUtils.isBlank(forbiddenUserRule)) {
			/**
			 * 没有禁止发送，什么都可以处理，且一个定时器都不用起
			 */
			isForbidden = false;
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdownNow();
				scheduledExecutorService = null;
			}
		} else {
			/**
			 * 禁止发送顺序消息等，并定时刷新顺序Topic列表
			 */
			isForbidden = true;
			getOrderTopics();
			// The executor is created once per forbidden period; repeated non-blank rules only
			// trigger the immediate refresh above and reuse the running schedule.
			if (scheduledExecutorService == null) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "UnitCheckForbiddenHookThread");
					}
				});

				scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// Catching Throwable keeps the fixed-rate task alive, because an exception
						// escaping run would cancel all later executions.
						try {
							getOrderTopics();
						} catch (Throwable e) {
							log.error("[UnitCheckForbiddenHookThread-error] scheduledExecutorService exception.", e);
						}
					}
				}, 60, 60, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Synchronized on the class with isOrderTopic so a check never sees the table half cleared. The
	 * table is static, so it is shared by all instances, and so is the lock.
	 */
	private static synchronized void changeTopics(HashMap<String, String> orderConfigTable) {
		UnitCheckForbiddenHookImpl.orderConfigTable.clear();
		UnitCheckForbiddenHookImpl.orderConfigTable.putAll(orderConfigTable);
	}

	private static synchronized boolean isOrderTopic(String topic) {
		return orderConfigTable.containsKey(topic);
	}
}
