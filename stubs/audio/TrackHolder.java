// Stand-in for the media player's audio-sink listener holder handed on after an AudioTrack release.
package audio;

public class TrackHolder {
}
