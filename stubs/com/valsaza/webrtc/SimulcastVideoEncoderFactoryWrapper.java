// Stand-in for the WebRTC Flutter plugin's SimulcastVideoEncoderFactoryWrapper (com.valsaza.webrtc); compile-level only.
package com.valsaza.webrtc;

import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

/**
 * Each encoder task has an empty body and answers null, so no encoder is ever initialized, run or
 * asked anything.
 */
public class SimulcastVideoEncoderFactoryWrapper {
    /** Runs one stream's encoder on its own thread; the tasks below answer no value here. */
    public static class StreamEncoderWrapper {
        public static Object initEncodeTask(StreamEncoderWrapper wrapper, VideoEncoder.Settings settings,
                VideoEncoder.Callback callback) {
            return null;
        }

        public static Object encodeTask(StreamEncoderWrapper wrapper, VideoFrame frame, VideoEncoder.EncodeInfo info) {
            return null;
        }

        public static Object runEncoderTask(StreamEncoderWrapper wrapper) {
            return null;
        }

        public static Object runEncoderQuery(StreamEncoderWrapper wrapper) {
            return null;
        }

        public static Object runEncoderLookup(StreamEncoderWrapper wrapper) {
            return null;
        }

        public static Object runEncoderCheck(StreamEncoderWrapper wrapper) {
            return null;
        }

        public static Object runEncoderProbe(StreamEncoderWrapper wrapper) {
            return null;
        }

        public static Object runEncoderFetch(StreamEncoderWrapper wrapper) {
            return null;
        }
    }
}
