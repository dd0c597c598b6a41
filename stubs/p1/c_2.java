// Stand-in for the media player's CryptoConfig (minified name); no member is called.
package p1;

public interface c_2 {
}
