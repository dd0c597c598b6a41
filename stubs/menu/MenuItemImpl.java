// Stand-in for AppCompat's MenuItemImpl (one item of a MenuBuilder).
package menu;

public class MenuItemImpl {
}
