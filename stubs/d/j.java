// Stand-in for a minified AppCompat holder (minified name): p the pending runnable.
package d;

public class j {
    public Runnable p;
}
