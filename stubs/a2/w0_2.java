// Stand-in for a media player class passed to DRM session acquire/release (minified name); no member is called.
package a2;

public class w0_2 {
}
