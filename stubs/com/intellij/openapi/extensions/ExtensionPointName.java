// Stand-in for the IDE platform's ExtensionPointName: only what this project calls.
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.ArrayList;

public final class ExtensionPointName<T> extends BaseExtensionPointName<T> {
  private final String myName;
  /** The extensions of each point, by its name, so that every ExtensionPointName of one name sees the same ones. */
  private static final java.util.Map<String, List<Object>> ourExtensions = new java.util.concurrent.ConcurrentHashMap<>();

  private final List<T> myExtensions;

  @SuppressWarnings("unchecked")
  public ExtensionPointName(String name) {
    myName = name;
    myExtensions = (List<T>)ourExtensions.computeIfAbsent(name, n -> new java.util.concurrent.CopyOnWriteArrayList<>());
    if (ourRead.add(name)) readPluginXml(name, (List<Object>)myExtensions);
  }

  private static final java.util.Set<String> ourRead = java.util.concurrent.ConcurrentHashMap.newKeySet();

  /** The host's part: a point, the platform's or one plugin.xml declares, gets the extensions plugin.xml registers under it. */
  private static void readPluginXml(String name, List<Object> extensions) {
    try (java.io.InputStream in = ExtensionPointName.class.getResourceAsStream("/META-INF/plugin.xml")) {
      if (in == null) return;
      org.w3c.dom.Element root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      org.w3c.dom.NodeList sections = root.getElementsByTagName("extensions");
      for (int i = 0; i < sections.getLength(); i++) {
        org.w3c.dom.Element section = (org.w3c.dom.Element)sections.item(i);
        for (org.w3c.dom.Node item = section.getFirstChild(); item != null; item = item.getNextSibling()) {
          if (item instanceof org.w3c.dom.Element element && name.equals(section.getAttribute("defaultExtensionNs") + "." + element.getTagName())) {
            extensions.add(com.intellij.ide.plugins.PluginLauncher.create(element.getAttribute("implementation")));
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  public List<T> getExtensionList() {
    return myExtensions;
  }

  /** Hands each extension to the consumer; one that fails does not stop the others. */
  public void forEachExtensionSafe(java.util.function.Consumer<? super T> consumer) {
    for (T extension : myExtensions) {
      // A failure is swallowed unseen here; the platform's version logs it.
      try {
        consumer.accept(extension);
      }
      catch (RuntimeException ignored) {
      }
    }
  }

  public java.util.stream.Stream<T> extensions() {
    return myExtensions.stream();
  }

  public T[] getExtensions() {
    @SuppressWarnings("unchecked") T[] array = (T[])myExtensions.toArray((Object[])java.lang.reflect.Array.newInstance(myExtensionClass, 0));
    return array;
  }

  private Class<?> myExtensionClass = Object.class;

  /** A point whose getExtensions() gives an array of the extensions' class, so callers may hold it as such. */
  public static <T> ExtensionPointName<T> create(String name, Class<T> extensionClass) {
    ExtensionPointName<T> point = new ExtensionPointName<>(name);
    point.myExtensionClass = extensionClass;
    return point;
  }

  /** The first extension that matches, skipping those that fail to answer. */
  public T findFirstSafe(java.util.function.Predicate<? super T> predicate) {
    for (T extension : myExtensions) {
      // A failing predicate is skipped silently here; the platform's version logs it.
      try {
        if (predicate.test(extension)) return extension;
      }
      catch (RuntimeException ignored) {
      }
    }
    return null;
  }

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : myExtensions) if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    return null;
  }

  /** Extensions do not come or go after the start here, so the listener is never called. */
  public void addChangeListener(Runnable listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  /** The host registers an extension here. */
  public void registerExtension(T extension) {
    myExtensions.add(extension);
  }

  /** The extensions of a project or the application; one list serves them all here. */
  public List<T> getExtensions(Object areaInstance) {
    return myExtensions;
  }

  public List<T> getExtensionsIfPointIsRegistered(Object areaInstance) {
    return areaInstance instanceof com.intellij.openapi.project.Project project ? forProject(project) : myExtensions;
  }

  private static final java.util.Map<Object, java.util.Map<String, List<Object>>> ourProjectExtensions =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  /** A project's extensions: one of a class made with a project is made anew for that project. */
  @SuppressWarnings("unchecked")
  private List<T> forProject(com.intellij.openapi.project.Project project) {
    return (List<T>)ourProjectExtensions.computeIfAbsent(project, p -> new java.util.concurrent.ConcurrentHashMap<>()).computeIfAbsent(myName, n -> {
      List<Object> result = new ArrayList<>();
      for (T extension : myExtensions) {
        try {
          result.add(extension.getClass().getConstructor(com.intellij.openapi.project.Project.class).newInstance(project));
        }
        catch (ReflectiveOperationException e) {
          result.add(extension);
        }
      }
      return result;
    });
  }
}
