/*
 * Lets receivers subscribe methods to integer event ids through the Subscribe annotation. Each
 * receiver adds a weak reference to itself to a static list when constructed. Publishing walks
 * that list and drops references whose receiver has been collected. A receiver's annotated methods
 * are scanned on its first event and mapped to dispatchers, and handle then runs the dispatcher
 * for the given event id.
 */
package com.talvinix.vvsdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseReceiver {
    /**
     * Weak references let a receiver be garbage collected without calling detach. Copy-on-write
     * lets publishing iterate while receivers are added or detached.
     */
    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> mContainer = new CopyOnWriteArrayList<>();
    private boolean mScaned = false;
    protected Map<Integer, IEventDispatcher> mEvents = new ConcurrentHashMap<>();
    private WeakReference<BaseReceiver> mThisWeakRef = new WeakReference<>(this);

    public BaseReceiver() {
        // Inserting at index 0 means the newest receiver is visited first.
        mContainer.add(0, mThisWeakRef);
    }

    public void detach() {
        mContainer.remove(mThisWeakRef);
    }

    void scanSubscriber(Object subscriber) {
        List<Method> methods = searchDeclaredMethods(getClass(), BaseReceiver.class);
        if (methods != null && !methods.isEmpty()) {
            for (Method method : methods) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) continue;
                int[] events = subscribe.event();

                EventDispatcher dispatcher = new EventDispatcher(subscriber, method);
                for (int event : events) {
                    // Only the first method found for an event id keeps that id. Subclass methods
                    // are collected before superclass ones, so a subclass overrides its parent for
                    // a shared id.
                    if (!mEvents.containsKey(event)) {
                        mEvents.put(event, dispatcher);
                    }
                }
            }
        }
        mScaned = true;
    }

    // Collects the declared methods of implClass and its superclasses, stopping at skipClass
    private static List<Method> searchDeclaredMethods(Class<?> implClass, Class<?> skipClass) {
        List<Method> result = null;
        // The loop ends only when implClass reaches skipClass, so callers must pass a subclass of
        // skipClass; scanSubscriber passes getClass() and BaseReceiver.
        while (implClass != skipClass) {
            Method[] methods = implClass.getDeclaredMethods();
            if (methods != null && methods.length > 0) {
                if (result == null) {
                    result = new ArrayList<>(methods.length);
                }
                result.addAll(Arrays.asList(methods));
            }
            implClass = implClass.getSuperclass();
        }
        return result == null ? Collections.<Method>emptyList() : result;
    }

    boolean hasScaned() {
        return mScaned;
    }

    /**
     * Returns false when this receiver has no method for the event, and true once the dispatcher
     * has run.
     */
    protected boolean handle(int event, Object... args) {
        IEventDispatcher dispatcher = mEvents.get(event);
        if (dispatcher == null) {
            return false;
        }
        //执行后续通知
        dispatcher.dispatch(args);
        return true;
    }


    // Visits every live receiver and drops references whose receiver has been collected
    static <T> void accept(Visitor<T> visitor, int event, Object... args) {
        Collection<WeakReference<BaseReceiver>> expires = null;
        for (WeakReference<BaseReceiver> ref : mContainer) {
            BaseReceiver receiver = ref.get();
            if (receiver == null) {
                if (expires == null) expires = new ArrayList<>();
                expires.add(ref);
                continue;
            }
            visitor.visit((T) receiver, event, args);
        }
        if (expires != null) {
            // Dead references are removed only after the loop, because the iteration runs over a
            // snapshot that earlier removal would not change.
            mContainer.removeAll(expires);
        }
    }

    interface Visitor<T> {
        void visit(T t, int event, Object... args);
    }
}
