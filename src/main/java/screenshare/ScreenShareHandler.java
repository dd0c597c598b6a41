package screenshare;

/**
 * Settles one screen-share start. `finished` is set by the first answer (CallbackTask kind 24), so
 * a later report from the service or the 10 s timeout (kind 23) no longer answers the call.
 */
public final class ScreenShareHandler {
    public boolean finished;
}
