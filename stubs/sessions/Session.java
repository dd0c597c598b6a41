// Stand-in for the media session library's browser session state; only the members CallbackTask kind 17 uses.
package sessions;

import common.Descriptor;

import java.util.List;

import lists.ListUtils;

import model.Period;
import model.Registry;

public class Session {
    public List items;
    public Object first;
    public Descriptor active;
    public Object current;
    public Object period;
    public Object state;

    /** The item to play: the first one of the list. */
    public static Descriptor findCurrent(Registry registry, ListUtils items, Descriptor first, Period period) {
        return first;
    }

    public void update(Object state) {
        this.state = state;
    }
}
