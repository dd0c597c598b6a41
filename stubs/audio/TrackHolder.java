// Stand-in for the media player's listener set handed on after an AudioTrack release (g0_2 kind 24 casts it to g1.m_2).
package audio;

public class TrackHolder extends g1.m_2 {
}
