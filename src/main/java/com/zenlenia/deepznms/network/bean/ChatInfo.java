package com.zenlenia.deepznms.network.bean;

/** Answer {code, message, data:{illegalTexts}}; message may itself be JSON (IllegalBean). */
public class ChatInfo {
    public int code;
    public String message;
    public IllegalBean data;
}
