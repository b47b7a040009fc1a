package com.zenlenia.deepznms.tts;

/**
 * Text preparation for speech synthesis.
 */
public class BaseSynthesizer {

    /** The text without markup symbols and outer blanks; null stays null. */
    public static String getSynText(String text) {
        return text == null ? null : text.replaceAll("[*#`~^|<>\\[\\]{}\\\\]", "").trim();
    }
}
