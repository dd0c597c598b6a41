// Stand-in for flutter_local_notifications' permission-request listener (minified name).
package com.dexterous.flutterlocalnotifications;

public interface g_2 {
    /** The request could not start because another one is running. */
    void j();

    /** The permission request finished. */
    void t(boolean granted);
}
