/*
 * One option holding its text, an int change type and a select flag; every field has a getter and
 * setter, so a list can build options and toggle the selection in place.
 */
package com.zenlenia.deepznms.network.bean;

/** One option of the original-setting lists. */
public class OriginalExtraInfo {
    private String extraText;
    private int changeType;
    private boolean select;

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
