// Stand-in for a pager's scroll callback (position and offset of the page being scrolled).
package widget;

public interface OffsetListener {
    void onOffsetChanged(int position, float offset);
}
