/*
 * Wraps class, method, constructor and field lookups and reflective calls so that a failure never
 * escapes as an exception: each method catches any Throwable, returns null and passes the cause to
 * fail, which stores it in the caller's error array if one was given. Several public methods only
 * delegate to a twin (getMethod to findMethod, getConstructor to findConstructor, invokeMethod to
 * invoke, findClass to loadClass), so each pair behaves the same. Because null is also a
 * legitimate return of invoke and getFieldValue, callers that must tell a failure apart pass an
 * array and check its first slot.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers. Each lookup returns null on failure and, when the
 * caller passes a one-element array, stores the cause in its first slot.
 */
public final class ClassLoaderUtil
{
    private ClassLoaderUtil()
    {
    }

    /**
     * With a null or empty array the cause is dropped and the null result is the only sign of
     * failure.
     */
    private static void fail(Throwable[] error, Throwable t)
    {
        if (error != null && error.length > 0)
            error[0] = t;
    }

    public static Class loadClass(String name, Throwable[] error)
    {
        // Resolves through the loader that loaded ClassLoaderUtil itself.
        return loadClass(ClassLoaderUtil.class.getClassLoader(), name, error);
    }

    public static Class loadClass(ClassLoader loader, String name, Throwable[] error)
    {
        try
        {
            // Passing true runs static initializers, so an error thrown there is caught and
            // reported like a missing class.
            return Class.forName(name, true, loader);
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    public static Class findClass(String name, Throwable[] error)
    {
        return loadClass(name, error);
    }

    public static Method findMethod(Class cls, String name, Throwable[] error, Class[] args)
    {
        try
        {
            // getMethod sees only public methods, inherited ones included.
            return cls.getMethod(name, args);
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    public static Method getMethod(Class cls, String name, Throwable[] error, Class[] args)
    {
        return findMethod(cls, name, error, args);
    }

    /** Finds a method declared by the class itself, of any access, and makes it accessible. */
    public static Method findDeclaredMethod(Class cls, String name, Throwable[] error, Class[] args)
    {
        try
        {
            Method m = cls.getDeclaredMethod(name, args);
            // If setAccessible throws, the method is reported as not found.
            m.setAccessible(true);
            return m;
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    public static Object invoke(Method method, Object target, Throwable[] error, Object[] args)
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            // The exception thrown by the invoked method is unwrapped so the caller gets the real
            // cause; the wrapper is kept only when it has none.
            fail(error, e.getCause() != null ? e.getCause() : e);
            return null;
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object target, Throwable[] error, Object[] args)
    {
        return invoke(method, target, error, args);
    }

    public static Constructor findConstructor(Class cls, Throwable[] error, Class[] args)
    {
        try
        {
            return cls.getConstructor(args);
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    public static Constructor getConstructor(Class cls, Throwable[] error, Class[] args)
    {
        return findConstructor(cls, error, args);
    }

    /** Creates an instance; a failure inside the constructor is stored as its InvocationTargetException. */
    public static Object newInstance(Constructor constructor, Throwable[] error, Object[] args)
    {
        try
        {
            return constructor.newInstance(args);
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }

    /** Finds a field of the class or of one of its superclasses, of any access. */
    public static Field findField(Class cls, String name, Throwable[] error)
    {
        Throwable first = null;
        // Searches cls, then each superclass, up to Object; interfaces are not searched. For
        // example, a private field declared only in a parent is found after the child's lookup
        // fails.
        for (Class c = cls; c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (Throwable t)
            {
                // The reported cause is the first failure, the one from cls itself.
                if (first == null)
                    first = t;
            }
        }
        fail(error, first);
        return null;
    }

    public static Object getFieldValue(Field field, Object target, Throwable[] error)
    {
        try
        {
            return field.get(target);
        }
        catch (Throwable t)
        {
            fail(error, t);
            return null;
        }
    }
}
