// Stand-in for the media session library's media-item descriptor.
package common;

public class Descriptor {
}
