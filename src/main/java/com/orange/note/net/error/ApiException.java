/*
 * Unchecked error that carries the server's code and message, thrown when a response reports
 * failure.
 */
package com.orange.note.net.error;

/**
 * 接口异常
 */

public class ApiException extends RuntimeException {

    public String message;  // 错误信息
    public String code;     // 错误码

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
