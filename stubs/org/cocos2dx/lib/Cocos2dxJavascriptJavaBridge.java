/*
 * Stand-in for the cocos engine's JavaScript bridge: there is no script engine, so every script
 * that Java sends to the game is printed and kept in order, for a run or a test to read.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        scripts.add(value);
        System.out.println("[js] " + value);
        return 1;
    }
}
