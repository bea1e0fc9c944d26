// Stand-in for the IDE platform's JavaMethod: only what this project calls.
package com.intellij.util.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class JavaMethod {
  private final Method myMethod;

  private JavaMethod(Method method) { myMethod = method; }

  /**
   * The declaring class is ignored here, unlike the platform's JavaMethod, which resolves the
   * method against that class.
   */
  public static JavaMethod getMethod(Class<?> declaringClass, Method method) { return new JavaMethod(method); }

  public Method getMethod() { return myMethod; }

  public Object invoke(Object object, Object... args) {
    try {
      myMethod.setAccessible(true);
      return myMethod.invoke(object, args);
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException runtime) throw runtime;
      if (cause instanceof Error error) throw error;
      throw new RuntimeException(cause);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
