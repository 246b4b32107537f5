/*
 * Holds a target object and a reflected Method so a finished request can be handed back later:
 * getMethod looks up a public one-argument method by name, and execute invokes it on the target
 * with the RequestData.
 */
package com.ralsavik.cmlibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A public method of an object, called later with the finished RequestData. Callers name their
 * success and failure methods by string.
 */
public class Callback
{
    private Object target;
    private Method method;

    public Callback(Object target, Method method)
    {
        this.target = target;
        this.method = method;
    }

    /**
     * Only public methods, inherited ones included, whose single parameter type matches exactly
     * are found; a missing one fails here with IllegalArgumentException instead of later, when the
     * reply arrives.
     */
    public static Method getMethod(Class<?> targetClass, String methodName, Class<?> parameterType)
    {
        try
        {
            return targetClass.getMethod(methodName, parameterType);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException("No public method " + methodName + " in " + targetClass.getName(), e);
        }
    }

    public void execute(RequestData requestData)
    {
        try
        {
            method.invoke(target, requestData);
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so a RuntimeException thrown inside the callback
            // reaches the caller as itself; checked exceptions come out wrapped in a
            // RuntimeException.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
