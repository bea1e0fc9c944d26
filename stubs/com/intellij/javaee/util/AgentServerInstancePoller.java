// Stand-in for the Java EE servers plug-in's AgentServerInstancePoller: only what this project calls; while the
// instance runs, it runs each deployment's checker every 50 ms until the checker is done.
package com.intellij.javaee.util;

import com.intellij.javaee.oss.agent.AgentCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AgentServerInstancePoller {
  private final AgentCallback myLog;
  private final Map<String, AgentDeployStateChecker> myCheckers = new ConcurrentHashMap<>();
  private ScheduledExecutorService myExecutor;

  public AgentServerInstancePoller(AgentCallback log) {
    myLog = log;
  }

  public synchronized void onInstanceStart() {
    if (myExecutor != null) return;
    myExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
      Thread thread = new Thread(runnable, "agent deploy state poller");
      thread.setDaemon(true);
      return thread;
    });
    myExecutor.scheduleWithFixedDelay(this::poll, 0, 50, TimeUnit.MILLISECONDS);
  }

  public synchronized void onInstanceShutdown() {
    if (myExecutor != null) myExecutor.shutdownNow();
    myExecutor = null;
  }

  /** The checker replaces any earlier one of the same deployment. */
  public void putDeployStateChecker(AgentDeployStateChecker checker) {
    myCheckers.put(checker.getDeploymentModel(), checker);
  }

  private void poll() {
    myCheckers.forEach((deployment, checker) -> {
      try {
        if (checker.check()) myCheckers.remove(deployment, checker);
      }
      catch (RuntimeException e) {
        myLog.debugEx(e);
      }
    });
  }
}
