// Stand-in for the WebRTC Flutter plugin's MethodCallHandlerImpl (com.valsaza.webrtc); compile-level only.
package com.valsaza.webrtc;

import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.Callback;

import org.webrtc.VideoTrack;

import java.util.ArrayList;

/**
 * Every static method here has an empty body, so no result is finished or delivered and no
 * permission or video-track work happens.
 */
public class MethodCallHandlerImpl {
    public static void finishResult(AnyThreadResult result) {
    }

    public static void completeResult(AnyThreadResult result) {
    }

    public static void deliverResult(AnyThreadResult result) {
    }

    public static void handlePermissionResult(ArrayList permissions, Callback successCallback, Callback errorCallback,
            String[] permissionsAsked, int[] grantResults) {
    }

    public static void handleResultTask(MethodCallHandlerImpl handler, AnyThreadResult result) {
    }

    public static void processResultTask(MethodCallHandlerImpl handler, AnyThreadResult result) {
    }

    public static void runVideoTrackTask(MethodCallHandlerImpl handler, String first, String second, VideoTrack track,
            String third) {
    }
}
