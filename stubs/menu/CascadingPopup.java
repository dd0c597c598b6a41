// Stand-in for AppCompat's CascadingMenuPopup: its hover handler and the menus it shows.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CascadingPopup {
    public final Handler hoverHandler = new Handler(Looper.getMainLooper());
    /** The showing menus as MenuInfo, outermost first. */
    public final List<MenuInfo> showingMenus = new ArrayList<>();
}
