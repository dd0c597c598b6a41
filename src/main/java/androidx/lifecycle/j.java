/*
 * Empty final class that only declares it implements x3.c_2.
 */
package androidx.lifecycle;

public final class j implements x3.c_2 {
}
