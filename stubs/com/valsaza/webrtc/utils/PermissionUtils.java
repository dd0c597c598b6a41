// Stand-in for the WebRTC Flutter plugin's PermissionUtils (com.valsaza.webrtc.utils); compile-level only.
package com.valsaza.webrtc.utils;

public class PermissionUtils {
    /** Receives the permissions asked for and the grant results. */
    public interface Callback {
        void invoke(String[] permissions, int[] grantResults);
    }
}
