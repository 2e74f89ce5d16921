/*
 * Reflection helpers that find fields by walking up a class hierarchy, write field values whatever
 * their access modifiers, read public static fields by class name, call public methods and build
 * instances from argument objects. setFieldValue finds the field through findFieldInObject and
 * findDeclaredField, and then calls makeAccessible before writing it. getStaticFieldValue and
 * invokeMethod return null when any reflective step throws. createInstance lets its exceptions
 * reach the caller.
 */
package com.norverex.kcnew.videoplay;

import android.view.SurfaceHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具类
 *
 */
@SuppressWarnings({"unchecked"})
public class ReflectionUtils {

    // Checks the declared fields of the class, of any visibility, then of each superclass in turn,
    // stopping before Object. Returns null when no class in that chain declares the name.
    protected static Field findDeclaredField(Class clazz, String fieldName) {
        Class searchType = clazz;
        while (Object.class != searchType) {
            try {
                Field field = searchType.getDeclaredField(fieldName);
                return field;
            }
            catch (NoSuchFieldException e) {
            }
            // A missing field in this class is not an error; the search moves up one level and
            // tries again.
            searchType = searchType.getSuperclass();
        }
        return null;
    }

    protected static void makeAccessible(Field field) {
        // Access checks are turned off only when the field or its declaring class is not public. A
        // public field of a public class is written as it is.
        if (!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    // Throws IllegalArgumentException when no field of that name exists on the target's class
    // chain. An IllegalAccessException from the write is caught, so the call then returns with the
    // field unchanged.
    public static void setFieldValue(Object target, String fieldName, Object value) {
        Field field = findFieldInObject(target, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field ["
                    + fieldName + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
        }
        catch (IllegalAccessException ex) {

        }
    }

    // Uses getField, so only public fields are found, inherited ones included. Returns null if the
    // class can't be loaded, the field is missing, or the read throws.
    public Object getStaticFieldValue(String className, String name) {
        Object res = null;
        try {
            Class c = Class.forName(className);
            Field field = c.getField(name);
            // For a static field Field.get ignores its target argument, so passing the Class
            // object here has no effect on the result.
            res = field.get(c);
        }
        catch (Exception e) {
        }
        return res;
    }


    // Builds the parameter types for getMethod from each argument's runtime class: Integer maps to
    // int, Float to float, and a class whose name starts with android.view.SurfaceView maps to
    // SurfaceHolder. Any other argument keeps its exact class. For example, arguments (5, 1.5f)
    // look up m(int, float). A method declared with a supertype parameter therefore won't match. A
    // null argument makes getClass throw, so the call returns null.
    public Object invokeMethod(Object obj, String methodName, Object[] methodParams) {
        Object res = null;
        try {
            Class classType = obj.getClass();
            Class[] args = new Class[methodParams.length];
            int i = 0;
            for (Object param : methodParams) {
                if (param.getClass().getName().equals(Integer.class.getName())) {
                    args[i] = int.class;
                } else if (param.getClass().getName().equals(Float.class.getName())) {
                    args[i] = float.class;
                } else if (param.getClass().getName().startsWith("android.view.SurfaceView")) {
                    args[i] = SurfaceHolder.class;
                } else {
                    args[i] = param.getClass();
                }
                i++;
            }

            Method method = classType.getMethod(methodName, args);
            res = method.invoke(obj, methodParams);
        }
        catch (Exception e) {

        }
        return res;
    }

    // Needs a public constructor whose parameters are exactly the runtime classes of the
    // arguments, so boxed values stay boxed: an Integer argument needs an Integer parameter, not
    // int. Every exception propagates to the caller.
    public Object createInstance(String className, Object[] args) throws Exception {
        Class<?> c = Class.forName(className);
        Class[] argsClass = new Class[args.length];

        for (int i = 0, j = args.length; i < j; i++) {
            argsClass[i] = args[i].getClass();
        }

        Constructor cons = c.getConstructor(argsClass);

        return cons.newInstance(args);
    }

    // The search starts at the target's runtime class, not its declared type.
    protected static Field findFieldInObject(Object target, String name) {
        return findDeclaredField(target.getClass(), name);
    }
}
