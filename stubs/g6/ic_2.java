// Stand-in for ML Kit's document-scanner result code for its analytics (minified name).
package g6;

public enum ic_2 {
    NO_ERROR,
    CANCELLED
}
