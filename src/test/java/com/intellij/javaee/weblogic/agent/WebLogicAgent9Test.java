/*
 * Drives the WebLogic 9 agent against an in-memory domain. The tests cover connecting to a target
 * server or cluster, deploying and undeploying an application, and creating data sources through
 * the agent's extension. Each agent is set up with init before connect. Its log messages go into
 * one list, and the deployment statuses reported to the shared callback go into another, so the
 * assertions compare whole sequences.
 */
package com.intellij.javaee.weblogic.agent;

import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicConnectionPoolInfo;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceDescriptor;
import com.intellij.javaee.weblogic.agent.dataSource.WeblogicDataSourceInfo;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class WebLogicAgent9Test {
  /**
   * Collects the agent's debug, exception and info output in order; failed connections are read
   * back from here.
   */
  private final List<String> myLog = new ArrayList<>();
  private final List<String> myStatuses = new ArrayList<>();
  /**
   * Records each status as "name status", with the error's text appended when one is passed.
   */
  private final AgentDeploymentCallback myCallback = new AgentDeploymentCallback() {
    @Override public void setDeploymentStatus(String deploymentName, String status) { myStatuses.add(deploymentName + " " + status); }
    @Override public void setDeploymentStatusWithError(String deploymentName, String status, Throwable error) {
      myStatuses.add(deploymentName + " " + status + " " + error);
    }
  };

  /** Each test takes its own port, so each gets a fresh in-memory domain. */
  private WebLogicAgent9 agent(int port, String targetType, String targetName) {
    ParametersMap parameters = new ParametersMap();
    parameters.put("target.type", targetType);
    // A server target gives its name under server.name, and any other target type gives its name
    // under cluster.name.
    parameters.put(targetType.equals("TYPE_SERVER") ? "server.name" : "cluster.name", targetName);
    parameters.put("is.local", "true");
    WebLogicAgent9 agent = new WebLogicAgent9();
    agent.init("localhost", port, "weblogic", "secret", parameters, new AgentCallback() {
      @Override public void debug(String message) { myLog.add(message); }
      @Override public void debugEx(Throwable t) { myLog.add(t.toString()); }
      @Override public void info(String message) { myLog.add(message); }
    });
    return agent;
  }

  @Test
  void anApplicationIsDeployedAndUndeployedOnTheServer() {
    WebLogicAgent9 agent = agent(7001, "TYPE_SERVER", "AdminServer");
    assertTrue(agent.connect(), myLog.toString());
    // The staging directory is a relative path that includes the target server's name.
    assertEquals("servers/AdminServer/stage", agent.getExtension().getStagingDir());

    // Five statuses are expected: DEPLOYED from the deploy and from the following update, then
    // NOT_DEPLOYED from the undeploy, from its update and from the repeated undeploy.
    agent.startDeploy("shop", new File("shop.war"), new ParametersMap(), myCallback);
    agent.updateDeploymentStatus("shop", myCallback);
    agent.startUndeploy("shop", myCallback);
    agent.updateDeploymentStatus("shop", myCallback);
    // Undeploying what is not there reports NOT_DEPLOYED without a remove.
    agent.startUndeploy("shop", myCallback);
    assertEquals(List.of("shop DEPLOYED", "shop DEPLOYED", "shop NOT_DEPLOYED", "shop NOT_DEPLOYED", "shop NOT_DEPLOYED"), myStatuses);
    agent.destroy();
  }

  @Test
  void aTargetTheDomainLacksFailsTheConnection() {
    // Both agents use port 7002 and so share one domain, which has neither Managed9 nor Cluster9.
    // Each failed connect adds exactly one line to the log.
    assertFalse(agent(7002, "TYPE_SERVER", "Managed9").connect());
    assertFalse(agent(7002, "TYPE_CLUSTER", "Cluster9").connect());
    assertEquals(List.of("Server not found: Managed9", "Cluster not found: Cluster9"), myLog);
  }

  @Test
  void aDataSourceIsCreatedAndReadBackThroughTheExtension() {
    WebLogicAgent9 agent = agent(7003, "TYPE_SERVER", "AdminServer");
    assertTrue(agent.connect());
    WebLogicAgent9Extension extension = agent.getExtension();
    Properties properties = new Properties();
    properties.setProperty("user", "test");
    properties.setProperty("password", "pw");
    // The user and password travel in the pool's properties and are read back from the descriptor
    // below.
    WeblogicDataSourceInfo info = new WeblogicDataSourceInfo("shopDS", "jdbc/shop", "", true, false, false, 48, 256);
    WeblogicConnectionPoolInfo pool = new WeblogicConnectionPoolInfo("org.postgresql.Driver", "jdbc:postgresql://localhost/test", properties, 1, 15, 1);
    List<String> errors = new ArrayList<>();

    extension.createDatasource(info, pool, errors::add);
    WeblogicDataSourceDescriptor descriptor = extension.getDatasourceDescriptor("shopDS");
    assertEquals(List.of("shopDS", "test", "pw", "org.postgresql.Driver", "jdbc:postgresql://localhost/test"),
                 List.of(descriptor.getName(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getDriverClassname(),
                         descriptor.getUrl()));
    // An unknown name gives null rather than an error.
    assertNull(extension.getDatasourceDescriptor("otherDS"));

    // A name already taken fails; the edit session is stopped, so the next creation can take the lock.
    extension.createDatasource(info, pool, errors::add);
    // Only the duplicate reported an error; the first creation added nothing to the list.
    assertEquals(List.of("A JDBC system resource named shopDS already exists"), errors);
    // A creation that follows the failure succeeds, and the configured names come back in the
    // order they were created.
    extension.createDatasource(new WeblogicDataSourceInfo("auditDS", "jdbc/audit", "", false, false, false, 48, 256), pool, errors::add);
    assertArrayEquals(new String[]{"shopDS", "auditDS"}, extension.getConfiguredDataSourceNames());
  }
}
