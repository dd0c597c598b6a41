// Stand-in for AppCompat's MenuBuilder (a menu's model); compared by identity only.
package menu;

public class MenuBuilder {
}
