// Stand-in for the media session library's session controller.
package core;

import config.Setup;

public class SessionController {
    public final Setup setup;

    public SessionController(Setup setup) {
        this.setup = setup;
    }
}
