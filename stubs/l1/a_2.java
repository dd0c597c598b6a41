// Stand-in for the media player's AnalyticsListener.EventTime (minified name).
package l1;

public class a_2 {
}
