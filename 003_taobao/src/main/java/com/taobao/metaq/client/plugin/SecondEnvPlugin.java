/*
 * Switches the client into a second environment only when two hook classes can be loaded by name
 * at class initialization. Once that succeeds, wrapperGroup adds a suffix to group names using a
 * project looked up by reflection. The two factory methods then build fresh send and filter hook
 * instances from the loaded classes. Reflection failures are logged or ignored, so callers get the
 * unchanged group or a null hook rather than an exception.
 */
package com.taobao.metaq.client.plugin;

import com.alibaba.rocketmq.client.hook.FilterMessageHook;
import com.alibaba.rocketmq.client.hook.SendMessageHook;
import com.alibaba.rocketmq.client.log.ClientLogger;
import com.alibaba.rocketmq.common.MixAll;

import java.lang.reflect.Method;

import org.slf4j.Logger;

public class SecondEnvPlugin {
    
    public static final String SELF = "SELF";
    
    public static Logger log = ClientLogger.getLog();
    
    private static boolean enabled = false;
    private static Class sendClass;
    private static Class filterClass;
    
    static {
        // Both lookups must succeed for enabled to become true; a ClassNotFoundException on either
        // one leaves it false and is swallowed without logging.
        try {
            sendClass = Class.forName("com.taobao.metaq.client.secondenv.SecondSendMessageHook");
            filterClass = Class.forName("com.taobao.metaq.client.secondenv.SecondMessageFilter");
            
            enabled = true;
            log.warn("enable metaq second enviroment.");
            
        } catch (ClassNotFoundException e) {

        }
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    
    public static String wrapperGroup(String group) {
    	
    	String finalGroup = group;
        
        if (isEnabled()) {
        	try {
        	   Class clazz =	Class.forName("com.taobao.metaq.client.secondenv.SecondEnviroment");
                Method method = clazz.getMethod("getProject",  String.class,Boolean.class);
                // Example: group "G" becomes "G_SELF" when no project is returned and "G_p" for a
                // non-base project "p". It stays "G" for a base project or when any reflective
                // step throws.
                String project  = (String) method.invoke(clazz, MixAll.Localhost, Boolean.TRUE);
                
                if(null == project){
                	finalGroup =finalGroup +"_" + SELF;
                }
                else
                {
                	 
                	method = clazz.getMethod("isBaseProject",  String.class);
                    boolean isBase = (Boolean) method.invoke(clazz,project );
                    
                    if(!isBase){
                    	 finalGroup = finalGroup +"_" + project;
                    }
                } 
        	}catch(Exception e)
            {
            	 log.warn("wrapperGroup never expected", e);
            }
           
        }
        
        log.warn("client group is " + group);
        
        return finalGroup;
    }
    
    
    public static SendMessageHook getSendMessageHook() {
        try {
            if (!isEnabled()) {
                return null;
            }
            // A new hook instance is created on every call; null is returned when the plugin is
            // disabled or when instantiation fails.
            return (SendMessageHook) sendClass.newInstance();
        } catch (Exception e) {
            log.error("getSendMessageHook never expected.", e);
        }
        return null;
    }
    
    
    public static FilterMessageHook getFilterMessageHook() {
        try {
            if (!isEnabled()) {
                return null;
            }
            return (FilterMessageHook) filterClass.newInstance();
        } catch (Exception e) {
            log.error("getFilterMessageHook never expected.", e);
        }
        return null;
    }
    
}
