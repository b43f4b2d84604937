package com.ralneria.by001.run;

// SKELETON: to be written (plays the WeChat app's answer to WXEntryActivity)
public class WeChatApp {
    public static void answer(String kind, String value) {
        throw new UnsupportedOperationException(kind);
    }
}
