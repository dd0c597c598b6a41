// Stand-in for the image loader's target component (state and cache path).
package requests;

public class Component {
    public final State state;
    public String path;

    public Component(State state) {
        this.state = state;
    }
}
