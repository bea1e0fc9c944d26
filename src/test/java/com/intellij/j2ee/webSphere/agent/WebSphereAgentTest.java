/*
 * Drives a WebSphere agent through connect, deploy, a status query, undeploy, a second status
 * query and destroy. It checks the status that the agent reports back through a deployment
 * callback after each step. Log lines from the agent callback go into `myLog`. Statuses go into a
 * blocking queue, so the test can wait for a report that may come from another thread.
 * `connectedAgent` must run first, since it initialises and connects the agent, and `destroy` runs
 * last in a `finally`.
 */
package com.intellij.j2ee.webSphere.agent;

import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class WebSphereAgentTest {
  /**
   * A copy-on-write list lets callback threads append while the test thread streams over the log.
   */
  private final List<String> myLog = new CopyOnWriteArrayList<>();
  /**
   * Each status report is queued, so the test reads them in arrival order, one per step.
   */
  private final BlockingQueue<String> myStatuses = new LinkedBlockingQueue<>();
  private final AgentDeploymentCallback myCallback = new AgentDeploymentCallback() {
    // A report becomes "name status", for example "shop DEPLOYED", which is the form the
    // assertions compare against.
    @Override public void setDeploymentStatus(String deploymentName, String status) { myStatuses.add(deploymentName + " " + status); }
    @Override public void setDeploymentStatusWithError(String deploymentName, String status, Throwable error) {
      // An error report appends the throwable's message after the status, separated by a space.
      myStatuses.add(deploymentName + " " + status + " " + error.getMessage());
    }
  };

  private WebSphereAgent connectedAgent() {
    ParametersMap parameters = new ParametersMap();
    parameters.put("cell.name", "cell1");
    parameters.put("node.name", "node1");
    parameters.put("server.name", "server1");
    WebSphereAgent agent = new WebSphereAgent();
    // The cell, node and server names in the parameters choose the target, and the agent's debug
    // and info output lands in `myLog`.
    agent.init("localhost", 8880, "admin", "secret", parameters, new AgentCallback() {
      @Override public void debug(String message) { myLog.add(message); }
      @Override public void debugEx(Throwable t) { myLog.add(t.toString()); }
      @Override public void info(String message) { myLog.add(message); }
    });
    assertTrue(agent.connect());
    return agent;
  }

  private String nextStatus() throws InterruptedException {
    // `poll` returns null after five seconds with no report, so a missing status fails the
    // following `assertEquals` instead of hanging the test.
    return myStatuses.poll(5, TimeUnit.SECONDS);
  }

  @Test
  void anApplicationIsInstalledStartedAndUninstalledThroughTheAdminClient() throws InterruptedException {
    WebSphereAgent agent = connectedAgent();
    // The profile is read before the server is made, and the admin client knows no other server.
    assertTrue(myLog.stream().anyMatch(line -> line.endsWith("<profile/>")), myLog.toString());
    try {
      ParametersMap deployParameters = new ParametersMap();
      agent.startDeploy("shop", new File("shop.ear"), deployParameters, myCallback);
      assertEquals("shop DEPLOYED", nextStatus());
      agent.updateDeploymentStatus("shop", myCallback);
      // Querying the status again after a deploy reports the same state through the same callback.
      assertEquals("shop DEPLOYED", nextStatus());

      agent.startUndeploy("shop", myCallback);
      assertEquals("shop NOT_DEPLOYED", nextStatus());
      agent.updateDeploymentStatus("shop", myCallback);
      assertEquals("shop NOT_DEPLOYED", nextStatus());
    }
    finally {
      // `destroy` runs even when an assertion above fails.
      agent.destroy();
    }
  }
}
