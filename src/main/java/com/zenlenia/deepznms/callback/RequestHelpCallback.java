package com.zenlenia.deepznms.callback;

/** Result of the usage check before a generation. */
public interface RequestHelpCallback {
    void onSuccess(int type);

    /** 3 = today's free uses spent, 5 = all free uses spent, -1 = silent. */
    void onError(int code);
}
