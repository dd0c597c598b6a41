// Stand-in for the media session library's session setup (session state plus registry).
package config;

import model.Registry;

import sessions.Session;

public class Setup {
    public final Session session;
    public final Registry registry;

    public Setup(Session session, Registry registry) {
        this.session = session;
        this.registry = registry;
    }
}
