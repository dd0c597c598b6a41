// Stand-in for a merged minified lambda class; kind 1 is the direct Executor (runs each task on the calling thread).
package g2;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
