// Stand-in for AppCompat's ActionMenuPresenter (minified name): q is its menu, s the presenter callback.
package m;

public class k_2 {
    public l.m_2 q;
    public l.x_2 s;
}
