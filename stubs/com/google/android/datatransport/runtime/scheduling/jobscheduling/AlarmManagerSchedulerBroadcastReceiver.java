// Stand-in for Google's datatransport AlarmManagerSchedulerBroadcastReceiver; compile-level only.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    /** The static field EglCleanupRunnable kind 1 reads. */
    public static int a;
}
