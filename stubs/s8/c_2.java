// Stand-in for Gson's ReflectionHelper (minified name).
package s8;

import java.lang.reflect.Constructor;

public final class c_2 {
    private c_2() {
    }

    /** constructorToString: "Type(ParamType, ...)". */
    public static String b(Constructor constructor) {
        StringBuilder text = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) text.append(", ");
            text.append(parameters[i].getSimpleName());
        }
        return text.append(')').toString();
    }
}
