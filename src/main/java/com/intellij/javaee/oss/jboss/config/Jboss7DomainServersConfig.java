package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.jboss.server.JBossServerModel;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers of a JBoss 7 domain host, from the servers element of domain/configuration/host.xml.
 */
public final class Jboss7DomainServersConfig {
  private Jboss7DomainServersConfig() {
  }

  /** The names of the host's servers in the model's server group (all of them where no group is set), in file order. */
  public static List<String> getDomainServers(JBossServerModel model) {
    // Always gives a new list, empty when host.xml or its servers element is missing.
    List<String> names = new ArrayList<>();
    Element host = Jboss7DomainHostConfig.load(model);
    // Children are looked up in the root's namespace, since host.xml declares one for all its
    // elements.
    Element servers = host == null ? null : host.getChild("servers", host.getNamespace());
    if (servers == null) return names;
    String group = model.getServerGroup();
    for (Object child : servers.getChildren("server", host.getNamespace())) {
      Element server = (Element)child;
      // The group must match exactly; with a group set, a server that has no group attribute is
      // left out.
      if (group == null || group.equals(server.getAttributeValue("group"))) {
        String name = server.getAttributeValue("name");
        // Servers without a name are skipped.
        if (name != null) names.add(name);
      }
    }
    return names;
  }
}
