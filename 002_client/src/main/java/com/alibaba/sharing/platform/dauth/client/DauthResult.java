/*
 * Carries one outcome of a call: the HTTP status, an error code, a message and the JSON content.
 * The two factories build local failures from ErrorCodeEnum and leave status at 0 and content
 * null, so callers can tell these failures apart by their code alone.
 */
package com.alibaba.sharing.platform.dauth.client;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharing.platform.dauth.client.error.ErrorCodeEnum;

/**
 * 服务端返回的结果：status为HTTP状态，code为ErrorCodeEnum的错误码，content为返回的数据
 */
public class DauthResult {

    private int status;

    private int code;

    private String message;

    private JSONObject content;

    public static DauthResult callServerFailed() {
        return error(ErrorCodeEnum.CALL_SERVER_FAILED);
    }

    public static DauthResult localParamError() {
        return error(ErrorCodeEnum.LOCAL_PARAM_ERROR);
    }

    /**
     * The message is the constant's name, for example "LOCAL_PARAM_ERROR", and not a readable
     * sentence.
     */
    private static DauthResult error(ErrorCodeEnum error) {
        DauthResult result = new DauthResult();
        result.setCode(error.getCode());
        result.setMessage(error.name());
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The tests use this text as their assertion message, so every field appears in it,
        // including a null content.
        return "DauthResult{status=" + status + ", code=" + code + ", message=" + message + ", content=" + content + "}";
    }
}
