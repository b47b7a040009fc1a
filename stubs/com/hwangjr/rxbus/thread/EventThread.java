// Stand-in for hwangjr RxBus (its served build lacks a member the code calls): the thread a subscriber runs on.
package com.hwangjr.rxbus.thread;

public enum EventThread {
    MAIN_THREAD
}
