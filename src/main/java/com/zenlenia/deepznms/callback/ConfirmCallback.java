/*
 * Single-action callback, run when the user confirms.
 */
package com.zenlenia.deepznms.callback;

public interface ConfirmCallback {
    void onConfirm();
}
