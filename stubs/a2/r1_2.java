// Stand-in for the Firebase transport's HTTP response (minified name): status, redirect URL, next request wait.
package a2;

import java.net.URL;

public final class r1_2 {
    public final int o;
    public final URL p;
    public final long q;

    public r1_2(int status, URL redirect, long nextRequestWaitMillis) {
        this.o = status;
        this.p = redirect;
        this.q = nextRequestWaitMillis;
    }
}
