package com.zenlemex.zhizhu.bean;

import java.io.Serializable;

/**
 * Serializable base for reply beans, with a status and three separate text fields: msg, message
 * and error. ClipBean and CoinBean extend it.
 */
public class BaseBean implements Serializable {

    /**
     * Status is a String, so any check on it must compare strings, not numbers.
     */
    private String status;
    private String msg;
    private String message;
    private String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

}
