package com.zenlenia.deepznms.view;

/** Marks a screen as a view of the app (its members come from BaseActivity). */
public interface ActivityView {
}
