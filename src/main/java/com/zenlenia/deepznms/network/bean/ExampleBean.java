package com.zenlenia.deepznms.network.bean;

import java.io.Serializable;

/** An example of a prompt template. */
public class ExampleBean implements Serializable {
    public String title;
    public String content;
}
