package com.intellij.javaee.appServers.integration;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.integration.impl.ApplicationServerImpl;
import com.intellij.javaee.serverInstances.ApplicationServersManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;

public final class ApplicationServersUtil {
  private ApplicationServersUtil() {
  }

  /**
   * Adds a server of the integration to the model, named after the integration; a name that the model or the given
   * servers already use gets a number: "Tomcat", "Tomcat (2)", ...
   */
  public static ApplicationServerImpl createNewApplicationServer(AppServerIntegration integration,
                                                                 ApplicationServersManager.ApplicationServersManagerModifiableModel model,
                                                                 List<ApplicationServer> servers, JComponent parent) {
    // Names in the model and names in the given list both count as taken.
    Set<String> names = model.getApplicationServers().stream().map(ApplicationServer::getName).collect(Collectors.toSet());
    servers.forEach(server -> names.add(server.getName()));
    String name = integration.getPresentableName();
    // Numbering starts at 2 and counts past each taken name. With "Tomcat" and "Tomcat (2)" taken,
    // the new server is "Tomcat (3)".
    for (int i = 2; names.contains(name); i++) name = integration.getPresentableName() + " (" + i + ")";
    ApplicationServerImpl server = new ApplicationServerImpl(name, integration);
    model.addApplicationServer(server);
    return server;
  }
}
