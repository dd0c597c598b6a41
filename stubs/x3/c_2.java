// Stand-in for AndroidX SavedState's SavedStateRegistry.AutoRecreated marker (minified name); no member is called.
package x3;

public interface c_2 {
}
