package com.ixvifen.eaccount.result;

/**
 * Outcome handed to a ConnectionListener: 0 on success, a negative code with a message otherwise,
 * and data carrying the payload of a successful call.
 */
public class ApiResult {
    public int code;
    public String message;
    public String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
