// Stand-in for an AppCompat widget callback interface (minified name); no member is called.
package m;

public interface n_2 {
}
