package com.intellij.javaee.oss.jboss.config;

import com.intellij.javaee.oss.jboss.server.JBossServerModel;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Element;
import org.jdom.JDOMException;

import java.io.IOException;

/**
 * The host of a JBoss 7 domain, from domain/configuration/host.xml.
 */
public final class Jboss7DomainHostConfig {
  private Jboss7DomainHostConfig() {
  }

  /** The name attribute of host.xml's root; null where the file cannot be read or has none. */
  public static String getDomainHost(JBossServerModel model) {
    // A missing or malformed host.xml gives null instead of an error.
    Element host = load(model);
    return host == null ? null : host.getAttributeValue("name");
  }

  /**
   * Package-private so the servers reader loads the same file the same way.
   */
  static Element load(JBossServerModel model) {
    try {
      // With no home set, the path is relative and is resolved against the working folder.
      return JDOMUtil.load(JBossVersion7Handler.getDomainHostFile(model));
    }
    catch (JDOMException | IOException e) {
      return null;
    }
  }
}
