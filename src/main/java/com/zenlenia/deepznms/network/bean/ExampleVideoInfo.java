/*
 * Wraps the list of example video categories found under data.
 */
package com.zenlenia.deepznms.network.bean;

import java.util.List;

public class ExampleVideoInfo {
    private List<ExampleVideoCategory> data;

    public List<ExampleVideoCategory> getData() {
        return data;
    }
}
