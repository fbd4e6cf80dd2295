// Stand-in for the game's Lua host (the cocos2d-x Lua engine, which is not rebuilt here): it makes
// the calls the game's Lua code makes into the Java side, one line each, on the GL thread, and
// keeps every callback Lua receives through Cocos2dxLuaJavaBridge.
package org.cocos2dx.lib;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class LuaHost {

    private static final Map<Integer, String> functions = new HashMap<Integer, String>();
    private static final List<String> received = new ArrayList<String>();

    /** A Lua function handle: the host numbers each named function once. */
    static synchronized int function(String name) {
        for (Map.Entry<Integer, String> e : functions.entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        int id = functions.size() + 1;
        functions.put(id, name);
        return id;
    }

    static synchronized void receive(int functionId, String value) {
        String name = functions.containsKey(functionId) ? functions.get(functionId) : "function#" + functionId;
        received.add(name + " " + value);
        Log.i("LuaHost", "Lua received " + name + " " + value);
    }

    /** Every callback received so far, as "name payload", oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    /**
     * Runs one Lua call on the GL thread: a static of org.cocos2dx.utils.SDKHelper (or of another
     * org.cocos2dx.utils class named as Class.method) and its arguments, e.g.
     * {@code sendPutPlayerDataMsg {"roleId":"7"} 2}. The last parameters take the last words; the
     * first takes the rest of the line. A word given for an int parameter names a Lua function.
     * Returns what the static returned, as text.
     */
    public static String call(String line) throws Exception {
        line = line.trim();
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        String className = "SDKHelper";
        if (name.contains(".")) {
            className = name.substring(0, name.indexOf('.'));
            name = name.substring(name.indexOf('.') + 1);
        }
        final Method method = find(Class.forName("org.cocos2dx.utils." + className), name);
        Class<?>[] types = method.getParameterTypes();
        String[] words = new String[types.length];
        for (int i = types.length - 1; i > 0; i--) {
            int cut = rest.lastIndexOf(' ');
            words[i] = rest.substring(cut + 1);
            rest = cut < 0 ? "" : rest.substring(0, cut).trim();
        }
        if (types.length > 0) {
            words[0] = rest;
        }
        if ("callbackLua".equals(name) && words.length == 2 && words[0].isEmpty()) {
            words[0] = words[1];
        }
        final Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = value(types[i], words[i]);
        }
        FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return method.invoke(null, args);
            }
        });
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(task);
        return String.valueOf(task.get(30, TimeUnit.SECONDS));
    }

    private static Method find(Class<?> owner, String name) throws NoSuchMethodException {
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new NoSuchMethodException(owner.getSimpleName() + "." + name);
    }

    private static Object value(Class<?> type, String word) {
        if (type == int.class) {
            return word.matches("-?\\d+") ? Integer.valueOf(word) : function(word);
        } else if (type == long.class) {
            return Long.valueOf(word);
        } else if (type == float.class) {
            return Float.valueOf(word);
        } else if (type == double.class) {
            return Double.valueOf(word);
        } else if (type == boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }
}
