/*
 * Reports a background switch being turned on or off.
 */
package com.zenlenia.deepznms.callback;

public interface BackgroundSwitchListener {
    void onBackgroundSwitch(boolean isOn);
}
