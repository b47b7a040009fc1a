// Stand-in for hwangjr RxBus (its served build lacks a member the code calls): a tagged event bus that
// delivers each posted event to the registered @Subscribe methods of that tag on the main thread.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {
    private static final RxBus BUS = new RxBus();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus get() {
        return BUS;
    }

    public synchronized void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        if (!methods.isEmpty()) {
            subscribers.put(target, methods);
        }
    }

    // Called where the other screens call register(this).
    public void 玃軁快珙啧鑜牆畢(Object target) {
        register(target);
    }

    public synchronized void unregister(Object target) {
        subscribers.remove(target);
    }

    public void post(String tag, Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(tag, event);
        } else {
            mainHandler.post(() -> deliver(tag, event));
        }
    }

    private void deliver(String tag, Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                for (Tag t : method.getAnnotation(Subscribe.class).tags()) {
                    if (t.value().equals(tag)) {
                        invoke(method, entry.getKey(), event);
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
