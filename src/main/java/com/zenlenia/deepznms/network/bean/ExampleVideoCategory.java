package com.zenlenia.deepznms.network.bean;

/** A category of example videos. */
public class ExampleVideoCategory {
}
