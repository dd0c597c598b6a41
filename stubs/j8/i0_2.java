// Stand-in for Firebase Messaging's service bind request (minified name): a the intent, b the completion source.
package j8;

import android.content.Intent;

public class i0_2 {
    public Intent a;
    public tasks.TaskCompletionSource b;
}
