package com.intellij.javaee.serverInstances;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application servers set up in the IDE. Servers are added through a modifiable model, which takes effect on commit.
 */
public class ApplicationServersManager {
  /**
   * A copy-on-write list lets readers iterate while a commit adds servers.
   */
  private final List<ApplicationServer> myServers = new CopyOnWriteArrayList<>();

  public static ApplicationServersManager getInstance() {
    return ApplicationManager.getApplication().getService(ApplicationServersManager.class);
  }

  public List<ApplicationServer> getApplicationServers() {
    // Callers get an unmodifiable snapshot, not the live list.
    return List.copyOf(myServers);
  }

  /** The server of the name, or null when there is none (or the name is null). */
  public ApplicationServer findByName(String name) {
    for (ApplicationServer server : myServers) {
      // A null name never equals a server name, so it finds nothing.
      if (server.getName().equals(name)) return server;
    }
    return null;
  }

  public ApplicationServersManagerModifiableModel createModifiableModel() {
    return new ApplicationServersManagerModifiableModel();
  }

  /** Servers added here join the manager's list on commit. */
  public class ApplicationServersManagerModifiableModel {
    private final List<ApplicationServer> myAdded = new ArrayList<>();

    /**
     * Nothing reaches the manager until commit; the same server added twice is listed twice.
     */
    public void addApplicationServer(ApplicationServer server) {
      myAdded.add(server);
    }

    public List<ApplicationServer> getApplicationServers() {
      // Committed servers come first, then the pending ones in the order they were added.
      List<ApplicationServer> servers = new ArrayList<>(myServers);
      servers.addAll(myAdded);
      return servers;
    }

    public void commit() {
      // Clearing after adding means a second commit adds nothing again.
      myServers.addAll(myAdded);
      myAdded.clear();
    }
  }
}
