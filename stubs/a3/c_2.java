// Stand-in for a merged minified wrapper (minified name); here an event sink that hands every event on to the sink in p.
package a3;

public class c_2 implements ta.g_2 {
    public final int o;
    public final Object p;

    public c_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }

    @Override
    public void success(Object event) {
        ((ta.g_2) p).success(event);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        ((ta.g_2) p).error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void endOfStream() {
        ((ta.g_2) p).endOfStream();
    }
}
