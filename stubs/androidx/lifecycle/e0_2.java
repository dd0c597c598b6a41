// Stand-in for AndroidX Lifecycle's Observer (minified name).
package androidx.lifecycle;

public interface e0_2 {
    /** onChanged(value). */
    void v(Object value);
}
