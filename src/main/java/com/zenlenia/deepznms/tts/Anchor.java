/*
 * Describes one immutable dubbing voice. The id and name given to the constructor are wrapped in
 * an Info, which is held by a Detail, so readers reach them through getDetail().getAnchor().
 */
package com.zenlenia.deepznms.tts;

/**
 * A TTS voice: getDetail().getAnchor() holds its id and name.
 */
public class Anchor {

    private final Detail detail;

    /**
     * Package-private, so only code in this package can build voices.
     */
    Anchor(String id, String name) {
        detail = new Detail(new Info(id, name));
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private final Info anchor;

        Detail(Info anchor) {
            this.anchor = anchor;
        }

        public Info getAnchor() {
            return anchor;
        }
    }

    public static class Info {
        private final String id;
        private final String name;

        Info(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
