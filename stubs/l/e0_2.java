// Stand-in for AppCompat's SubMenuBuilder (minified name): z is the parent menu, A the item it opens from.
package l;

public abstract class e0_2 extends m_2 {
    public m_2 z;
    public Object A;

    /** getRootMenu(): the parent's root. */
    @Override
    public m_2 k() {
        return z.k();
    }
}
