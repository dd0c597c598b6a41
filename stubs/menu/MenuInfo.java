// Stand-in for AppCompat's CascadingMenuPopup.CascadingMenuInfo: one showing menu.
package menu;

public class MenuInfo {
    public final MenuBuilder menu;

    public MenuInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
