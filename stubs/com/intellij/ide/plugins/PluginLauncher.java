// Stand-in for the IDE platform's plug-in loader: reads META-INF/plugin.xml and creates what it registers.
package com.intellij.ide.plugins;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class PluginLauncher {
  private static final String[] CLASS_ATTRIBUTES =
    {"serviceImplementation", "implementation", "implementationClass", "instance", "className", "class", "factoryClass", "builderClass", "provider"};

  public static void main(String[] args) throws Exception {
    Element root;
    // Only this one descriptor is read: xi:include elements and the config files named by optional
    // dependencies are not followed, whereas the platform's loader merges them into the plug-in.
    try (InputStream in = PluginLauncher.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) throw new IllegalStateException("META-INF/plugin.xml is not on the classpath");
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    System.out.println("plugin " + text(root, "id"));
    int created = 0, failed = 0;
    for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling()) {
      if (!(section instanceof Element sectionElement)) continue;
      String namespace = sectionElement.getAttribute("defaultExtensionNs");
      for (Node item = section.getFirstChild(); item != null; item = item.getNextSibling()) {
        if (!(item instanceof Element element)) continue;
        String className = classOf(element);
        if (className == null) continue;
        String point = namespace.isEmpty() ? sectionElement.getTagName() + "." + element.getTagName() : namespace + "." + element.getTagName();
        try {
          // Every registered class is created here in one pass, at start; the platform creates
          // services and extensions lazily, when each is first asked for.
          if (element.hasAttribute("fieldName")) Class.forName(className).getField(element.getAttribute("fieldName")).get(null);
          else create(className);
          created++;
          System.out.println(point + "  " + className + "  created");
        }
        catch (Throwable e) {
          failed++;
          System.out.println(point + "  " + className + "  error: " + e);
        }
      }
    }
    System.out.println(created + " created, " + failed + " failed");
    if (failed > 0) System.exit(1);
  }

  private static final java.util.Map<String, java.util.List<java.util.Map<String, String>>> ourRegistrations =
    new java.util.concurrent.ConcurrentHashMap<>();

  /** The host's part, read once a tag: the attributes of each element of plugin.xml with the tag name, in their order. */
  public static java.util.List<java.util.Map<String, String>> registrations(String tag) {
    return ourRegistrations.computeIfAbsent(tag, name -> {
      java.util.List<java.util.Map<String, String>> registrations = new java.util.ArrayList<>();
      try (InputStream in = PluginLauncher.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
        var nodes = in == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(name);
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
          var attributes = nodes.item(i).getAttributes();
          java.util.Map<String, String> registration = new java.util.HashMap<>();
          for (int j = 0; j < attributes.getLength(); j++) registration.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
          registrations.add(registration);
        }
      }
      catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return registrations;
    });
  }

  private static String text(Element root, String tag) {
    var nodes = root.getElementsByTagName(tag);
    return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
  }

  private static String classOf(Element element) {
    for (String attribute : CLASS_ATTRIBUTES) {
      if (element.hasAttribute(attribute)) return element.getAttribute(attribute);
    }
    return null;
  }

  /** A Kotlin object is taken as it is; any other class is made with its no-argument constructor. */
  public static Object create(String className) throws Exception {
    Class<?> aClass = Class.forName(className);
    try {
      Field instance = aClass.getField("INSTANCE");
      if (instance.getType() == aClass) return instance.get(null);
    }
    catch (NoSuchFieldException ignored) {
    }
    if (hasProjectConstructor(aClass)) {
      // A project-level class (a project service, a provider of a project) is made for the launcher's project.
      Constructor<?> constructor = aClass.getDeclaredConstructor(com.intellij.openapi.project.Project.class);
      constructor.setAccessible(true);
      return constructor.newInstance(LAUNCHER_PROJECT);
    }
    Constructor<?> constructor = aClass.getDeclaredConstructor();
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  private static final com.intellij.openapi.project.Project LAUNCHER_PROJECT = new com.intellij.openapi.project.Project() {};

  private static boolean hasProjectConstructor(Class<?> aClass) {
    for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
      if (constructor.getParameterCount() == 0) return false;
    }
    try {
      aClass.getDeclaredConstructor(com.intellij.openapi.project.Project.class);
      return true;
    }
    catch (NoSuchMethodException e) {
      return false;
    }
  }
}
