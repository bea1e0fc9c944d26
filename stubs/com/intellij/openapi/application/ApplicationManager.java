// Stand-in for the IDE platform's ApplicationManager: one application whose services are made on first request.
package com.intellij.openapi.application;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApplicationManager {
  private static final Application ourApplication = new Application() {
    private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass.cast(myServices.computeIfAbsent(serviceClass, aClass -> {
        try {
          Constructor<?> constructor = aClass.getDeclaredConstructor();
          constructor.setAccessible(true);
          return constructor.newInstance();
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException("Cannot create service " + aClass.getName(), e);
        }
      }));
    }

    @Override
    public <T> T getServiceIfCreated(Class<T> serviceClass) {
      return serviceClass.cast(myServices.get(serviceClass));
    }
  };

  public static Application getApplication() {
    return ourApplication;
  }
}
