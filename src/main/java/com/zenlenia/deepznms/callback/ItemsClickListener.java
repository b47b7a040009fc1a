package com.zenlenia.deepznms.callback;

/** The chosen item of a dialog; for two-button tips 1 is the right (confirm) button. */
public interface ItemsClickListener {
    void onItemsClick(int position);
}
