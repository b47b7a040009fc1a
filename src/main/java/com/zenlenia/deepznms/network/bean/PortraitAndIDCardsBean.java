package com.zenlenia.deepznms.network.bean;

/** The portrait / ID-photo choice shared between screens. */
public class PortraitAndIDCardsBean {
}
