/*
 * Launches the app, then for each line that is neither blank nor starting with # splits off the
 * first word as a name and the rest as |-separated arguments. It invokes that name by reflection,
 * drains the main looper, and prints the line and its shown result. Android log output is
 * redirected to standard out, so it interleaves with these lines.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's part: launches the app as the launcher does, then runs a calls file (-Dcalls=FILE)
 * line by line, as the game's scripts call AndroidImpl by name. A line is a public static method
 * of AndroidImpl followed by its arguments separated by "|", or a public static field to read;
 * "Sdk_tap_review_TaskFactory create" runs the TapTap task factory as the SDK's startup does.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {
    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null)
            throw new IllegalArgumentException("give the calls file with -Dcalls=FILE");
        ShadowLog.stream = System.out;
        System.out.println("launched " + Launcher.launch().getClass().getName());

        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] parts = line.trim().split("\\s+", 2);
            // The -1 limit keeps trailing empty fields: "a|" gives two arguments, the second
            // empty, while a line with only a name gives none.
            String[] args = parts.length < 2 ? new String[0] : parts[1].split("\\|", -1);
            System.out.println("> " + line.trim());
            // For the factory line, the first argument is the name of the method to invoke on a
            // new factory instance.
            Object result = parts[0].equals("Sdk_tap_review_TaskFactory")
                    ? createTasks(parts[0], args[0].trim())
                    : call(parts[0], args);
            // Posted work finishes before the result prints, so a field read on the next line sees
            // its effect.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("= " + show(result));
        }
    }

    private static Object createTasks(String factory, String method) throws Exception {
        Object instance = Class.forName("com.taptap.sdk.initialize." + factory).getDeclaredConstructor().newInstance();
        return instance.getClass().getMethod(method).invoke(instance);
    }

    /**
     * Uses the first public static method in getMethods order whose name and argument count match;
     * otherwise the name is read as a public static field, and getField throws
     * NoSuchFieldException when there is none.
     */
    private static Object call(String name, String[] args) throws Exception {
        for (Method method : AndroidImpl.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++)
                    values[i] = convert(types[i], args[i].trim());
                Object result = method.invoke(null, values);
                // Void methods print (done), so the output still shows that the call ran.
                return method.getReturnType() == void.class ? "(done)" : result;
            }
        }
        return AndroidImpl.class.getField(name).get(null);
    }

    /**
     * Parses by the declared parameter type and passes the raw text for any other type, String
     * included; bad numbers throw NumberFormatException, and parseBoolean gives false for anything
     * but "true" in any letter case.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class)
            return Integer.parseInt(value);
        if (type == long.class)
            return Long.parseLong(value);
        if (type == float.class)
            return Float.parseFloat(value);
        if (type == boolean.class)
            return Boolean.parseBoolean(value);
        return value;
    }

    private static String show(Object result) {
        // Byte arrays print only their length, so texture buffers do not flood the output.
        if (result instanceof byte[])
            return "byte[" + ((byte[]) result).length + "]";
        if (result instanceof Object[])
            return Arrays.toString((Object[]) result);
        if (result instanceof List)
            return ((List<?>) result).toString();
        return String.valueOf(result);
    }
}
