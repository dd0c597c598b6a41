// Stand-in for AppCompat's MenuPresenter.Callback (minified name).
package l;

public interface x_2 {
    /** onCloseMenu(menu, allMenusAreClosing). */
    void b(m_2 menu, boolean allMenusAreClosing);

    /** onOpenSubMenu(subMenu). */
    boolean n(m_2 subMenu);
}
