// Stand-in for AndroidX Lifecycle's ViewModelProvider.Factory (minified name); no member is called.
package androidx.lifecycle;

public interface b1_2 {
}
