/*
 * Receives a share's outcome: success, an error message, or cancellation.
 */
package com.taltanix.lib.share;

public interface ShareListener {
    void shareSuccess();

    void shareError(String error);

    void shareCancel();
}
