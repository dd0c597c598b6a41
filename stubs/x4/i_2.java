// Stand-in for the Firebase transport's BatchedLogRequest (minified name).
package x4;

public class i_2 {
}
