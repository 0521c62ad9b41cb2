// Stand-in for the EventBus of the event-bus library com.baseandroid.events (not served by any
// registry), written from its callers. A posted object goes to every method annotated @Subscribe
// (any of the library's Subscribe annotations) of the registered objects whose one parameter takes
// it, on the main thread: directly when posted there, else through the main Looper's Handler.
// Each registration has a token. getToken marks it to be kept: after unregister, the events its
// methods would take are held for the token, and register(object, token) followed by resume(object)
// delivers them to the new registration.
package com.baseandroid.events;

import android.os.Handler;
import android.os.Looper;

import com.baseandroid.events.builder.EventBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class EventBus {

    private static final int MAX_HELD = 32;
    private static final int MAX_PAUSED = 16;

    @SuppressWarnings("unchecked")
    private static final Class<? extends Annotation>[] SUBSCRIBE = new Class[]{
            com.baseandroid.events.bus.annotation.Subscribe.class,
            com.baseandroid.events.bus.annotations.Subscribe.class,
            com.baseandroid.events.subscriber.annotation.Subscribe.class,
            com.baseandroid.events.subscription.annotation.Subscribe.class,
            com.baseandroid.events.core.annotations.Subscribe.class};

    private static final Object lock = new Object();
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Map<String, Registration> paused = new LinkedHashMap<>();
    private static final Map<Class<?>, List<Method>> methodCache = new HashMap<>();
    private static volatile boolean enabled = true;

    private EventBus() {
    }

    private static final class Registration {
        final Object subscriber;
        final Class<?> type;
        final String token;
        boolean keep;
        List<Object> held = new ArrayList<>();

        Registration(Object subscriber, Class<?> type, String token) {
            this.subscriber = subscriber;
            this.type = type;
            this.token = token;
        }
    }

    public static void install(EventBuilder builder) {
        enabled = builder == null || builder.isEnabled();
    }

    public static void register(Object subscriber) {
        register(subscriber, null);
    }

    public static void register(Object subscriber, String token) {
        synchronized (lock) {
            if (find(subscriber) != null) {
                return;
            }
            Registration registration = new Registration(subscriber, subscriber.getClass(),
                    token != null ? token : UUID.randomUUID().toString());
            Registration before = paused.remove(registration.token);
            if (before != null) {
                registration.held = before.held;
            }
            registrations.add(registration);
        }
    }

    public static void unregister(Object subscriber) {
        synchronized (lock) {
            Registration registration = find(subscriber);
            if (registration == null) {
                return;
            }
            registrations.remove(registration);
            if (registration.keep) {
                Registration parked = new Registration(null, registration.type, registration.token);
                parked.held = registration.held;
                paused.put(parked.token, parked);
                Iterator<String> oldest = paused.keySet().iterator();
                while (paused.size() > MAX_PAUSED) {
                    oldest.next();
                    oldest.remove();
                }
            }
        }
    }

    public static String getToken(Object subscriber) {
        synchronized (lock) {
            Registration registration = find(subscriber);
            if (registration == null) {
                return null;
            }
            registration.keep = true;
            return registration.token;
        }
    }

    public static void resume(Object subscriber) {
        List<Object> held;
        synchronized (lock) {
            Registration registration = find(subscriber);
            if (registration == null || registration.held.isEmpty()) {
                return;
            }
            held = registration.held;
            registration.held = new ArrayList<>();
        }
        for (Object event : held) {
            if (!isRegistered(subscriber)) {
                return;
            }
            deliver(subscriber, event);
        }
    }

    public static void post(final Object event) {
        if (!enabled || event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private static void dispatch(Object event) {
        List<Object> targets = new ArrayList<>();
        synchronized (lock) {
            for (Registration registration : paused.values()) {
                if (registration.held.size() < MAX_HELD && !methodsFor(registration.type, event).isEmpty()) {
                    registration.held.add(event);
                }
            }
            for (Registration registration : registrations) {
                targets.add(registration.subscriber);
            }
        }
        for (Object subscriber : targets) {
            // A subscriber called earlier may have unregistered this one.
            if (isRegistered(subscriber)) {
                deliver(subscriber, event);
            }
        }
    }

    private static void deliver(Object subscriber, Object event) {
        List<Method> methods;
        synchronized (lock) {
            methods = methodsFor(subscriber.getClass(), event);
        }
        for (Method method : methods) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static List<Method> methodsFor(Class<?> type, Object event) {
        List<Method> matching = new ArrayList<>();
        for (Method method : subscriberMethods(type)) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                matching.add(method);
            }
        }
        return matching;
    }

    private static List<Method> subscriberMethods(Class<?> type) {
        List<Method> methods = methodCache.get(type);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 1 || !isSubscribe(method)) {
                    continue;
                }
                if (seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        methodCache.put(type, methods);
        return methods;
    }

    private static boolean isSubscribe(Method method) {
        for (Class<? extends Annotation> annotation : SUBSCRIBE) {
            if (method.isAnnotationPresent(annotation)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("com.google.android.material.");
    }

    private static boolean isRegistered(Object subscriber) {
        synchronized (lock) {
            return find(subscriber) != null;
        }
    }

    private static Registration find(Object subscriber) {
        for (Registration registration : registrations) {
            if (registration.subscriber == subscriber) {
                return registration;
            }
        }
        return null;
    }
}
