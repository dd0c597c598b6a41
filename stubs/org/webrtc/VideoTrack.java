// Stand-in for the WebRTC library's VideoTrack (org.webrtc); compile-level only.
package org.webrtc;

public class VideoTrack {
}
