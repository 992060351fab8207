package com.talvinix.vvsdk.event;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Calls one @Subscribe method of a subscriber by reflection. Handlers may be private and may take
 * fewer parameters than the event carries: only the first ones are passed, missing ones are null.
 */
public class EventDispatcher implements IEventDispatcher {
    private final Object mSubscriber;
    private final Method mMethod;

    public EventDispatcher(Object subscriber, Method method) {
        mSubscriber = subscriber;
        mMethod = method;
        mMethod.setAccessible(true);
    }

    @Override
    public void dispatch(Object... args) {
        int count = mMethod.getParameterTypes().length;
        Object[] params = Arrays.copyOf(args == null ? new Object[0] : args, count);
        try {
            mMethod.invoke(mSubscriber, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
