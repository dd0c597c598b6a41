// Stand-in for AndroidX Lifecycle's CreationExtras (minified name); no member is called.
package z0;

public abstract class b_2 {
}
