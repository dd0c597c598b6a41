// Stand-in for the WebRTC Flutter plugin's GetUserMediaImpl (com.valsaza.webrtc); compile-level only.
package com.valsaza.webrtc;

import com.valsaza.webrtc.utils.Callback;

import java.util.ArrayList;

public class GetUserMediaImpl {
    public static void handlePermissionResult(ArrayList permissions, Callback successCallback, Callback errorCallback,
            String[] permissionsAsked, int[] grantResults) {
    }
}
