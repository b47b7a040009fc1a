package com.zenlenia.deepznms.network.bean;

import java.util.List;

/** A prompt template: title, prompt id, form entries and examples. */
public class SortInfo {
    public String title;
    public String promptId;
    public List<String> creaters;
    public List<ExampleBean> example;
    public String topExampleTitle;
    public List<ExampleBean> topExample;
}
