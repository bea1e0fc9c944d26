// Stand-in for the IDE platform's Project: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolder;

public interface Project extends UserDataHolder, ComponentManager, com.intellij.openapi.Disposable {
  @Override
  default void dispose() {
  }

  default String getName() {
    // A fixed name for every project, unlike the platform, where each project has its own name.
    return "project";
  }

  default boolean isOpen() {
    return true;
  }

  default boolean isDisposed() {
    // Never true, even after dispose, unlike the platform.
    return false;
  }

  /** Holds once the project is disposed. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  default String getBasePath() {
    return null;
  }

  default com.intellij.openapi.vfs.VirtualFile getBaseDir() {
    String path = getBasePath();
    return path == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path);
  }

  default boolean isDefault() {
    return false;
  }

  /** The project service plugin.xml registers for the class (by interface or implementation), made once per project. */
  @Override
  default <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(Services.get(this, serviceClass));
  }

  /**
   * The host's project services: plugin.xml's projectService registrations, the platform's own project services and
   * the light (@Service) classes, made with the project or no argument.
   */
  final class Services {
    private static final java.util.Map<Project, java.util.Map<Class<?>, Object>> ourServices =
      java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The platform's project services that the project asks for, by interface. */
    private static final java.util.Map<String, String> PLATFORM =
      java.util.Map.of("com.intellij.execution.ui.RunContentManager", "com.intellij.execution.ui.RunContentManagerImpl",
                       "com.intellij.openapi.fileEditor.FileEditorManager", "com.intellij.openapi.fileEditor.ex.FileEditorManagerEx",
                       "com.intellij.coverage.CoverageDataManager", "com.intellij.coverage.CoverageDataManagerImpl",
                       "com.intellij.jam.JamService", "com.intellij.jam.JamService",
                       "com.intellij.semantic.SemService", "com.intellij.semantic.SemService");

    private static String implementation(Class<?> serviceClass) {
      for (java.util.Map<String, String> service : com.intellij.ide.plugins.PluginLauncher.registrations("projectService")) {
        String implementation = service.get("serviceImplementation");
        if (serviceClass.getName().equals(service.getOrDefault("serviceInterface", implementation))) return implementation;
      }
      if (serviceClass.isAnnotationPresent(com.intellij.openapi.components.Service.class)) return serviceClass.getName();
      return PLATFORM.get(serviceClass.getName());
    }

    static Object get(Project project, Class<?> serviceClass) {
      String implementation = implementation(serviceClass);
      if (implementation == null) return null;
      java.util.Map<Class<?>, Object> services = ourServices.computeIfAbsent(project, p -> new java.util.HashMap<>());
      synchronized (services) {
        Object service = services.get(serviceClass);
        if (service != null) return service;
      }
      try {
        Class<?> aClass = Class.forName(implementation);
        java.lang.reflect.Constructor<?> constructor;
        Object service;
        try {
          constructor = aClass.getDeclaredConstructor(Project.class);
          constructor.setAccessible(true);
          service = constructor.newInstance(project);
        }
        catch (NoSuchMethodException e) {
          constructor = aClass.getDeclaredConstructor();
          constructor.setAccessible(true);
          service = constructor.newInstance();
        }
        synchronized (services) {
          Object earlier = services.putIfAbsent(serviceClass, service);
          return earlier != null ? earlier : service;
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create service " + implementation, e);
      }
    }
  }

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    // Keeps no user data: gets give null and puts are dropped, unlike the platform's projects,
    // which store them, so ProjectRootManager's project SDK is lost this way.
    return null;
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
  }

  /** What tells the project from others of the same name in file paths. */
  default String getLocationHash() {
    // The name alone, unlike the platform, which also adds a hash of the project's location.
    return getName();
  }

  default boolean isInitialized() {
    return true;
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.of(this);
  }
}
