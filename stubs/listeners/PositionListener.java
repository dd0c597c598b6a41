// Stand-in for a pager's page-selected callback.
package listeners;

public interface PositionListener {
    void onPositionChanged(int position);
}
