/*
 * Carries a request's status string and, on failure, an error entity whose message describes it;
 * UserInfo extends it to add a data payload.
 */
package com.qualarix.dingpiao.bean;

/**
 * 接口返回的状态，失败时带错误信息
 */
public class ResponseInfo {

    /** success 或 fail */
    private String status;
    private ErrorEntity error;

    public String getStatus() {
        return status;
    }

    public ErrorEntity getError() {
        return error;
    }

    public static class ErrorEntity {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
