package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 异步任务状态
 */
public enum TaskStatusEnum {

    /**
     * 任务不存在
     */
    NOTFOUND,
    /**
     * 任务执行中
     */
    INPROGRESS,
    /**
     * 任务完成
     */
    DONE,
    /**
     * 任务执行失败
     */
    FAILED;

}
