// Stand-in for the media session library's item registry; snapshot is its current state.
package core;

import model.Registry;

public class RegistryImpl implements Registry {
    public Object snapshot() {
        return this;
    }
}
