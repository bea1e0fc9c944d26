// Stand-in for the IDE platform's PluginId: only what this project calls.
package com.intellij.openapi.extensions;

public record PluginId(String idString) {
  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  /** The id of a plug-in the host has loaded, null for any other. */
  public static PluginId findId(String idString) {
    return LOADED.contains(idString) ? new PluginId(idString) : null;
  }

  /** The ids of the plug-ins the host has loaded. */
  public static final java.util.Set<String> LOADED = java.util.concurrent.ConcurrentHashMap.newKeySet();

  static {
    // The host loads the one plug-in of META-INF/plugin.xml, under its id.
    try (java.io.InputStream in = PluginId.class.getResourceAsStream("/META-INF/plugin.xml")) {
      if (in != null) LOADED.add(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                                   .getElementsByTagName("id").item(0).getTextContent().trim());
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
