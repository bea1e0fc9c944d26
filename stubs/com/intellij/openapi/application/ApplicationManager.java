// Stand-in for the IDE platform's ApplicationManager: one application whose services are made on first request.
package com.intellij.openapi.application;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the platform, which makes only the services its plugins register, getService here makes
 * any class on its first request through its no-argument constructor, reading plugin.xml only to
 * find the implementation of an abstract class.
 */
public final class ApplicationManager {
  private static final Application ourApplication = new Application() {
    private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass.cast(myServices.computeIfAbsent(serviceClass, aClass -> {
        try {
          Constructor<?> constructor = implementationOf(aClass).getDeclaredConstructor();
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

  /** An abstract service is made from the serviceImplementation that plugin.xml names for it. */
  private static Class<?> implementationOf(Class<?> serviceClass) throws ReflectiveOperationException {
    if (!java.lang.reflect.Modifier.isAbstract(serviceClass.getModifiers())) return serviceClass;
    try (java.io.InputStream in = ApplicationManager.class.getResourceAsStream("/META-INF/plugin.xml")) {
      if (in == null) return serviceClass;
      org.w3c.dom.NodeList services = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("applicationService");
      for (int i = 0; i < services.getLength(); i++) {
        org.w3c.dom.Element service = (org.w3c.dom.Element)services.item(i);
        if (serviceClass.getName().equals(service.getAttribute("serviceInterface"))) {
          return Class.forName(service.getAttribute("serviceImplementation"));
        }
      }
    }
    catch (java.io.IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
      throw new IllegalStateException(e);
    }
    return serviceClass;
  }

  public static Application getApplication() {
    return ourApplication;
  }
}
