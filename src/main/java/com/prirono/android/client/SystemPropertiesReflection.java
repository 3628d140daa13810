package com.prirono.android.client;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, which apps cannot link
 * against) through reflection.
 */
public final class SystemPropertiesReflection {

    private SystemPropertiesReflection() {
    }

    /**
     * The value of the system property key as a String, or null when the property is not set or
     * the properties cannot be read.
     *
     * @throws IllegalArgumentException if the key is longer than the system allows
     */
    public static Object get(Context context, String key) throws IllegalArgumentException {
        try {
            Class<?> props = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return "".equals(value) ? null : value;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) e.getCause();
            }
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
