package com.zenlenia.deepznms.network.bean;

/** A labelled entry of the app's local lists (sizes, ratios, styles, templates, topics). */
public class TextBean {
    public int id;
    public String title;
    /** Second line: template text, description or pixel size. */
    public String text;
    /** Documents an ID-photo size is used for. */
    public String uses;
    /** Icon (mipmap or drawable) resource. */
    public int icon;
    /** Width / height of a video ratio. */
    public float ratio;
    public String resolution;
    public boolean selected;
    /** Paired second entry (drawing styles). */
    public TextBean mTextBean;

    public TextBean() {
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(int id, String title, String text) {
        this(id, title);
        this.text = text;
    }

    public TextBean(int id, String title, String size, String uses) {
        this(id, title, size);
        this.uses = uses;
    }

    public TextBean(int id, String title, String text, int icon) {
        this(id, title, text);
        this.icon = icon;
    }

    public TextBean(int id, String title, int icon) {
        this(id, title);
        this.icon = icon;
    }

    public TextBean(int id, String title, int icon, TextBean second) {
        this(id, title, icon);
        this.mTextBean = second;
    }

    public TextBean(int id, String title, int icon, boolean selected, TextBean second) {
        this(id, title, icon, second);
        this.selected = selected;
    }

    public TextBean(int id, String title, int icon, float ratio, String resolution) {
        this(id, title, icon);
        this.ratio = ratio;
        this.resolution = resolution;
    }

    public TextBean(String title, int id, boolean selected) {
        this(id, title);
        this.selected = selected;
    }

    public TextBean(String title, String text, int id) {
        this(id, title, text);
    }
}
