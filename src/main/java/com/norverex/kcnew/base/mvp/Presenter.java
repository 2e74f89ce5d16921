package com.norverex.kcnew.base.mvp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * getProxy() is never null: it passes each call to the attached view and does nothing while no
 * view of that type is attached, so late network callbacks are safe.
 */
public class Presenter<V extends IView> extends BasePresenter<V> {
    private V proxy;

    @SuppressWarnings("unchecked")
    public V getProxy() {
        if (proxy == null) {
            Class<?> type = viewType();
            proxy = (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                V view = getView();
                if (view == null || !method.getDeclaringClass().isInstance(view)) {
                    return null;
                }
                try {
                    return method.invoke(view, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        }
        return proxy;
    }

    /** The view interface that a subclass names as V. */
    private Class<?> viewType() {
        for (Class<?> c = getClass(); c != Presenter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Presenter.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return IView.class;
    }
}
