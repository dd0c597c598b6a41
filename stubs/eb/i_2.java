// Stand-in for a Flutter plugin channel state (minified name): o running, p pending, d the step.
package eb;

public class i_2 {
    public boolean o;
    public boolean p;

    /** The pending step (library-internal); nothing to do in the stand-in. */
    public void d() {
    }
}
