package com.taobao.metaq.client.ops;

import com.alibaba.rocketmq.remoting.protocol.RemotingSerializable;

import java.util.HashSet;

/**
 * Holds ops notification settings and is serialized through RemotingSerializable. Notification
 * starts enabled and the contact set starts empty rather than null, unless a setter replaces them.
 */
public class OpsConfig extends RemotingSerializable {
	private HashSet<Contact> contactSet = new HashSet<Contact>();
	private boolean notifyEnable = true;
	private String envName;
	
	/**
	 * @return the contactSet
	 */
	public HashSet<Contact> getContactSet() {
		return contactSet;
	}
	/**
	 * @param contactSet the contactSet to set
	 */
	public void setContactSet(HashSet<Contact> contactSet) {
		// Stores the given set itself, so later changes by the caller show through here, and null
		// is accepted.
		this.contactSet = contactSet;
	}
	/**
	 * @return the notifyEnable
	 */
	public boolean isNotifyEnable() {
		return notifyEnable;
	}
	/**
	 * @param notifyEnable the notifyEnable to set
	 */
	public void setNotifyEnable(boolean notifyEnable) {
		this.notifyEnable = notifyEnable;
	}
	/**
	 * @return the envName
	 */
	public String getEnvName() {
		return envName;
	}
	/**
	 * @param envName the envName to set
	 */
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	
	
}
