// Stand-in for the WebSphere integration's client factory over the vendor's admin API: only what this project calls. No
// server is reached; its admin client is one started server kept in memory, on which applications are installed,
// started and uninstalled, and whose install and uninstall tasks report "Completed" to the listeners at once.
package com.intellij.j2ee.webSphere.client;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebSphereClientFactoryImpl implements WebSphereClientFactory {
  @Override
  public AdminClientWrapper createAdminClient(String host, int port, boolean hasAutoUpload, String username, String password, boolean isSecured,
                                              String trustStorePath, String trustStorePassword, String keyStorePath, String keyStorePassword,
                                              boolean useIbmAlgorithm) {
    // Every argument is ignored, no connection is made and nothing can fail here, while the
    // platform's factory throws when it cannot reach the server.
    return new InMemoryAdminClient();
  }

  private static final class InMemoryAdminClient implements AdminClientWrapper {
    private final List<AppManagementNotificationListener> myListeners = new CopyOnWriteArrayList<>();
    private final List<ServerWrapper> myServers = new ArrayList<>();
    /** Installed applications by name, each with whether it runs. */
    private final Map<String, Boolean> myApplications = new ConcurrentHashMap<>();

    @Override
    public void registerNotificationListener(AppManagementNotificationListener listener) {
      myListeners.add(listener);
    }

    @Override
    public ServerWrapper createServer(String cellName, String nodeName, String serverName) {
      ServerWrapper server = new ServerWrapper() {
        @Override public String getCellName() { return cellName; }
        @Override public String getNodeName() { return nodeName; }
        @Override public String getServerName() { return serverName; }
        // The state is fixed and checkStarted never throws, whatever the server, so a stopped
        // server cannot be seen through this stub.
        @Override public String getState() { return "STARTED"; }
        @Override public void checkStarted() { }
        @Override public void addListener(ServerNotificationListener listener) { }
      };
      myServers.add(server);
      return server;
    }

    @Override
    public List<ServerWrapper> getAllServers() {
      return List.copyOf(myServers);
    }

    @Override
    public AppManagementWrapper createAppManagement() {
      return new AppManagementWrapper() {
        @Override
        public void installApplication(String archivePath, String appName, String cellName, String nodeName, String serverName,
                                       boolean uploadBeforeDeploy, boolean ejbDeploy) {
          myApplications.put(appName, false);
          notifyCompleted("InstallApplication", appName);
        }

        @Override
        public boolean checkIfAppExists(String appName) {
          return myApplications.containsKey(appName);
        }

        @Override
        public void startApplication(String appName) {
          myApplications.replace(appName, true);
        }

        @Override
        public void uninstallApplication(String appName) {
          myApplications.remove(appName);
          notifyCompleted("UninstallApplication", appName);
        }
      };
    }

    private void notifyCompleted(String taskName, String appName) {
      Properties properties = new Properties();
      properties.setProperty("appname", appName);
      for (AppManagementNotificationListener listener : myListeners) listener.handleNotification(taskName, "Completed", "", properties);
    }

    @Override
    public ApplicationWrapper findApplication(String appName) {
      // A running application is found with one module named after it, not with the modules the
      // archive holds.
      return Boolean.TRUE.equals(myApplications.get(appName)) ? () -> new String[]{appName + ".war"} : null;
    }

    @Override
    public void close() {
    }
  }
}
