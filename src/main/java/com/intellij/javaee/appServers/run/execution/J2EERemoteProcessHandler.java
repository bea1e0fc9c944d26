/*
 * Stands in for a process when connected to a remote server, where there is no local process and
 * so no input stream. Destroy, detach, terminate and invokeTerminate all end by reporting the
 * handler as detached. Start notification runs the base class's own handling first, then passes on
 * to the shared helper.
 */
package com.intellij.javaee.appServers.run.execution;

import com.intellij.compiler.server.BuildManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

import java.io.OutputStream;

public class J2EERemoteProcessHandler extends ProcessHandler implements J2EEProcess {
  private final J2EEProcessHandlerHelper myHelper;

  public J2EERemoteProcessHandler(final J2EEServerInstance serverInstance,
                                  final CommonStrategy configurationRunConfiguration) {
    myHelper = new J2EEProcessHandlerHelper(serverInstance, configurationRunConfiguration, this);
    BuildManager.ALLOW_AUTOMAKE.set(this, Boolean.TRUE);
  }

  public J2EERemoteProcessHandler(final J2EEProcessHandlerHelper helper) {
    myHelper = helper;
    BuildManager.ALLOW_AUTOMAKE.set(this, Boolean.TRUE);
  }

  public void startNotify() {
    super.startNotify();
    myHelper.startNotify();
  }

  public void invokeTerminate() {
    notifyProcessDetached();
  }

  protected void destroyProcessImpl() {
    // Destroy takes the same disconnect path as detach.
    detachProcessImpl();
  }

  protected void detachProcessImpl() {
    // Disconnects through the helper and reports exit code 0 to it, then tells listeners the
    // handler is detached.
    myHelper.disconnect();
    myHelper.onTerminated(0);
    notifyProcessDetached();
  }

  public boolean detachIsDefault() {
    return true;
  }

  public OutputStream getProcessInput() {
    return null;
  }

  public J2EEServerInstance getServerInstance() {
    return myHelper.getServerInstance();
  }

  public void terminate() {
    notifyProcessDetached();
  }

  public void started() {
    // The trailing newline ends the connected message as its own console line.
    notifyTextAvailable(AppServersIntegrationBundle.message("message.text.connected.to.server") + "\n",
                        ProcessOutputTypes.STDOUT);
  }

  public CommonStrategy getCommonStrategy() {
    return myHelper.getStrategy();
  }
}
