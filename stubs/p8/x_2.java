// Stand-in for Gson's UnsafeAllocator (minified name): makes an instance without running a constructor, through sun.misc.Unsafe.
package p8;

import java.lang.reflect.Field;

public abstract class x_2 {
    public static final x_2 a = new x_2() {
        @Override
        public Object a(Class type) throws Exception {
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(field.get(null), type);
        }
    };

    public abstract Object a(Class type) throws Exception;
}
