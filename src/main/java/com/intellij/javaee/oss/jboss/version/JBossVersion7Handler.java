/*
 * Builds the paths of the JBoss 7 configuration files by resolving fixed relative paths against
 * the model's home folder. Nothing here checks that the files exist.
 */
package com.intellij.javaee.oss.jboss.version;

import com.intellij.javaee.oss.jboss.server.JBossServerModel;

import java.io.File;

/**
 * Where JBoss 7 (WildFly) keeps its configuration under the server's home.
 */
public final class JBossVersion7Handler {
  private JBossVersion7Handler() {
  }

  /** standalone/configuration/standalone.xml */
  public static File getConfigFile(JBossServerModel model) {
    // With a null home, java.io.File resolves the relative path alone, so the result is relative
    // to the working directory.
    return new File(model.getHome(), "standalone/configuration/standalone.xml");
  }

  /** domain/configuration/domain.xml */
  public static File getDomainConfigFile(JBossServerModel model) {
    return new File(model.getHome(), "domain/configuration/domain.xml");
  }

  /** domain/configuration/host.xml */
  public static File getDomainHostFile(JBossServerModel model) {
    return new File(model.getHome(), "domain/configuration/host.xml");
  }
}
