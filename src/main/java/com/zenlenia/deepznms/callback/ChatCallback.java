package com.zenlenia.deepznms.callback;

/** One model's streamed answer from ChatApi; every call arrives on the main thread. */
public interface ChatCallback {
    /** The next piece of the answer text, to append to what came before. */
    void onChunk(String text);

    /** The answer is complete. */
    void onComplete();

    /** The request failed (network, server refusal, sensitive words); message is for the user. */
    void onFailed(String message);
}
