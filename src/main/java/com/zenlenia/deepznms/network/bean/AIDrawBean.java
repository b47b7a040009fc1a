package com.zenlenia.deepznms.network.bean;

/** Drawing answer {data:{results:"url1,url2"}}. */
public class AIDrawBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String results;

        /** The result image URLs joined with ","; "" when nothing was made. */
        public String getResults() {
            return results;
        }
    }
}
