/*
 * Declares a single no-argument callback, configScuess, for implementers to provide.
 */
package com.taltanix.lib.config;

public interface ConfigCallBack {
     void configScuess();
}
