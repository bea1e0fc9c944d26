// Stand-in for the IDE platform's Registry: keys and default values come from the registryKey entries of plugin.xml.
package com.intellij.openapi.util.registry;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
  private static final Map<String, String> ourValues = new ConcurrentHashMap<>();
  private static volatile boolean ourLoaded;

  public static RegistryValue get(String key) {
    return new RegistryValue(key);
  }

  public static boolean is(String key) {
    return Boolean.parseBoolean(valueOf(key).trim());
  }

  public static boolean is(String key, boolean defaultValue) {
    loadDefaults();
    String value = ourValues.get(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  static String valueOf(String key) {
    loadDefaults();
    String value = ourValues.get(key);
    if (value == null) throw new MissingResourceException("Registry key " + key + " is not registered", Registry.class.getName(), key);
    return value;
  }

  static void setValue(String key, String value) {
    loadDefaults();
    ourValues.put(key, value);
  }

  private static synchronized void loadDefaults() {
    if (ourLoaded) return;
    ourLoaded = true;
    // Only the registryKey entries of the one plugin.xml that this class loader finds are read,
    // unlike the platform, whose registry also holds its own built-in keys and those of every
    // loaded plugin.
    try (InputStream in = Registry.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) return;
      NodeList keys = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("registryKey");
      for (int i = 0; i < keys.getLength(); i++) {
        Element key = (Element)keys.item(i);
        ourValues.putIfAbsent(key.getAttribute("key"), key.getAttribute("defaultValue"));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the registry keys of plugin.xml", e);
    }
  }
}
