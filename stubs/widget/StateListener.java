// Stand-in for a pager's scroll-state callback.
package widget;

public interface StateListener {
    void onStateChanged(int state);
}
