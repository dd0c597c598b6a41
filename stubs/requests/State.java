// Stand-in for the image loader's component state; refresh applies a changed state.
package requests;

public class State {
    public final EntryRegistry registry = new EntryRegistry();
    public boolean dirty;

    public void refresh() {
        this.dirty = false;
    }
}
