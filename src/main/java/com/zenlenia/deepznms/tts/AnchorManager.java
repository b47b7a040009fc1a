/*
 * Holds a fixed list of four voices and stores the user's choice in SPUtils: the chosen voice as
 * its display name, and the speed as an int. getCurrentAnchor turns the stored name back into a
 * list entry through getAnchorByName.
 */
package com.zenlenia.deepznms.tts;

import com.zenlenia.deepznms.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The dubbing voices and the chosen voice and speed (SharedPreferences "anchor_name",
 * "anchor_speed"; speed 0–100, 50 = normal).
 */
public class AnchorManager {

    private static final AnchorManager instance = new AnchorManager();
    /**
     * Arrays.asList gives a fixed-size list, so callers of getAnchors cannot add or remove voices.
     */
    private final List<Anchor> anchors = Arrays.asList(
            new Anchor("xiaoyan", "晓燕"),
            new Anchor("xiaofeng", "晓峰"),
            new Anchor("xiaomei", "晓美"),
            new Anchor("xiaoyu", "晓宇"));

    public static AnchorManager instance() {
        return instance;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public Anchor getCurrentAnchor() {
        // With nothing stored, the first voice's name is the default. A stored name that is no
        // longer in the list gives null.
        return getAnchorByName((String) SPUtils.get("anchor_name", anchors.get(0).getDetail().getAnchor().getName()));
    }

    public void setCurrentAnchor(Anchor anchor) {
        SPUtils.put("anchor_name", anchor.getDetail().getAnchor().getName());
    }

    /** The voice with that name, or null. */
    public Anchor getAnchorByName(String name) {
        for (Anchor anchor : anchors) {
            if (anchor.getDetail().getAnchor().getName().equals(name)) {
                return anchor;
            }
        }
        return null;
    }

    public int getAnchorSpeed() {
        return (int) SPUtils.get("anchor_speed", 50);
    }

    public void setAnchorSpeed(int speed) {
        SPUtils.put("anchor_speed", speed);
    }
}
