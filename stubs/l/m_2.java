// Stand-in for AppCompat's MenuBuilder (minified name); the android.view.Menu methods are left to a concrete menu.
package l;

public abstract class m_2 implements android.view.Menu {
    /** getRootMenu(): a top-level menu is its own root. */
    public m_2 k() {
        return this;
    }

    /** close(allMenusAreClosing); the stand-in has nothing open. */
    public void c(boolean allMenusAreClosing) {
    }
}
