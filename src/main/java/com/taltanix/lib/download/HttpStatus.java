package com.taltanix.lib.download;

public interface HttpStatus {

    /**
     * <tt>200</tt> OK status code.
     */
    int SC_OK = 200;

    /**
     * <tt>206</tt> Partial Content status code.
     */
    int SC_PARTIAL_CONTENT = 206;
}
