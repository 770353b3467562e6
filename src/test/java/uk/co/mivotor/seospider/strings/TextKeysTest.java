package uk.co.mivotor.seospider.strings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.utils.i18n.Keys;

/**
 * Every text accessor must find its key in the bundle; a missing key throws
 * MissingResourceException, which fails here rather than in front of the user.
 */
class TextKeysTest {

    @Test
    void everyAccessorResolvesItsKey() throws IllegalAccessException {
        for (Class<?> accessors : new Class<?>[] { UiStrings.class, Keys.class }) {
            int called = 0;
            for (Method method : accessors.getDeclaredMethods()) {
                // Only public methods returning String count as text accessors.
                if (!Modifier.isPublic(method.getModifiers()) || method.getReturnType() != String.class) {
                    continue;
                }
                String text;
                try {
                    // invoke with a null target means every accessor must be static. An instance
                    // method would throw NullPointerException here.
                    text = (String) method.invoke(null, dummyArgs(method));
                } catch (InvocationTargetException e) {
                    fail(accessors.getSimpleName() + "." + method.getName() + ": " + e.getCause(), e.getCause());
                    // fail always throws; the return only lets text count as assigned.
                    return;
                }
                assertFalse(text.isEmpty(), method.getName());
                // A placeholder left in the text means the arguments did not reach the pattern.
                assertFalse(text.matches(".*\\{\\d.*"), method.getName() + ": " + text);
                called++;
            }
            // This guards against the loop finding no accessors at all.
            assertTrue(called > 0, accessors.getSimpleName());
        }
    }

    private static Object[] dummyArgs(Method method) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // int parameters get 7 and all others get "x". A parameter of any other type makes
            // invoke throw IllegalArgumentException, which is outside the catch.
            args[i] = types[i] == int.class ? (Object) 7 : "x";
        }
        return args;
    }
}
