// Stand-in for AppCompat's AppCompatDelegateImpl (minified name): t is its window.
package i;

import android.view.Window;

public class u {
    public Window t;

    /** checkCloseActionMenu(menu); nothing is open in the stand-in. */
    public void i(l.m_2 menu) {
    }
}
