/*
 * Creates an instance through the no-argument constructor, falls back to Class.newInstance, and
 * returns null if both throw.
 */
package app.util;

public class ReflectUtil {
    public static Object createInstance(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception ex1) {
            try {
                return cls.newInstance();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        return null;
    }
}
