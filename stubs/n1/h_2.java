// Stand-in for the media player's DashSegmentIndex (minified name).
package n1;

public interface h_2 {
    /** getTimeUs(segmentNum). */
    long a(long segmentNum);

    /** getFirstSegmentNum(). */
    long A();

    /** getDurationUs(segmentNum, periodDurationUs). */
    long d(long segmentNum, long periodDurationUs);

    /** isExplicit(). */
    boolean y();

    /** getSegmentNum(timeUs, periodDurationUs). */
    long h(long timeUs, long periodDurationUs);

    /** getFirstAvailableSegmentNum(periodDurationUs, nowUnixTimeUs). */
    long s(long periodDurationUs, long nowUnixTimeUs);

    /** getSegmentUrl(segmentNum). */
    o1.j k(long segmentNum);

    /** getNextSegmentAvailableTimeUs(periodDurationUs, nowUnixTimeUs). */
    long j(long periodDurationUs, long nowUnixTimeUs);

    /** getAvailableSegmentCount(periodDurationUs, nowUnixTimeUs). */
    long F(long periodDurationUs, long nowUnixTimeUs);

    /** getSegmentCount(periodDurationUs). */
    long E(long periodDurationUs);
}
