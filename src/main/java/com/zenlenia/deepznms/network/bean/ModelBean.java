/*
 * The same class serves as the server answer, through its data list, and as each model inside that
 * list; setSelected is the only setter, which lets a list mark the chosen model.
 */
package com.zenlenia.deepznms.network.bean;

import java.util.List;

/** A writing model; the server answer holds them in data. */
public class ModelBean {
    private List<ModelBean> data;
    private String plateCode;
    private String plateName;
    private boolean selected;

    public List<ModelBean> getData() {
        return data;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public String getPlateName() {
        return plateName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
