// Stand-in for AndroidX fragment's special-effects controller that is told a transition ended.
package transitions;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher {
    public final List<Transition> completed = new ArrayList<>();

    public void complete(Transition transition) {
        this.completed.add(transition);
    }
}
