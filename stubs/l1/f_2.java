// Stand-in for the media player's DefaultAnalyticsCollector (minified name): t its listener set.
package l1;

public class f_2 {
    public final g1.m_2 t = new g1.m_2();

    /** generateCurrentPlayerMediaPeriodEventTime(). */
    public a_2 I() {
        return new a_2();
    }

    /** sendEvent(eventTime, eventFlag, event). */
    public void N(a_2 eventTime, int eventFlag, g1.j event) {
        t.e(eventFlag, event);
    }
}
