// Stand-in for the WebRTC plugin's method call that asks for the audio switch.
package rtc;

public class RtcRequest {
}
