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
    // The host loads the one plug-in of META-INF/plugin.xml, under its id and the module ids it declares.
    try (java.io.InputStream in = PluginId.class.getResourceAsStream("/META-INF/plugin.xml")) {
      if (in != null) {
        org.w3c.dom.Document xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        LOADED.add(xml.getElementsByTagName("id").item(0).getTextContent().trim());
        org.w3c.dom.NodeList modules = xml.getElementsByTagName("module");
        for (int i = 0; i < modules.getLength(); i++) LOADED.add(((org.w3c.dom.Element)modules.item(i)).getAttribute("value"));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
