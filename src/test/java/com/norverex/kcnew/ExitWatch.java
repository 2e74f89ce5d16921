package com.norverex.kcnew;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Robolectric runner, but System.exit, called from the classes of the packages that a test
 * class names in {@code @Config(instrumentedPackages)}, ends nothing: the call is taken where it
 * stands, and its status is kept in the system property {@link #STATUS} for the test to see.
 */
public class ExitWatch extends RobolectricTestRunner {
    public static final String STATUS = "kcnew.exit";

    public ExitWatch(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new Exit());
        return all;
    }

    /** Takes System.exit(status) in place of the JVM. */
    public static class Exit extends Interceptor {
        public Exit() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(ExitWatch.class, "exit", MethodType.methodType(void.class, int.class));
        }
    }

    public static void exit(int status) {
        System.setProperty(STATUS, String.valueOf(status));
    }
}
