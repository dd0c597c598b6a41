// Stand-in for the video_player plugin's player-event callbacks interface (minified name); no member is called.
package ib;

public interface l_2 {
}
