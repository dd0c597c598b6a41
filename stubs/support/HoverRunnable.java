// Stand-in for AppCompat's delayed hover action of a cascading menu (posted on item hover).
package support;

import menu.MenuBuilder;
import menu.MenuInfo;
import menu.MenuItemImpl;

public final class HoverRunnable implements Runnable {
    /** The hover listener that posted it (app.dispatch.MultiDispatcher). */
    public final Object listener;
    /** The menu after the hovered one, or null. */
    public final MenuInfo next;
    public final MenuItemImpl item;
    public final MenuBuilder menu;

    public HoverRunnable(Object listener, MenuInfo next, MenuItemImpl item, MenuBuilder menu) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // Closing the next menu and opening the item's submenu is the menu library's own drawing;
        // the stand-in only carries the values.
    }
}
