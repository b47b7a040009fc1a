package com.zenlenia.deepznms.network.bean;

/** Server envelope {code, message, data}; code 200 = ok. */
public class BaseNetBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
