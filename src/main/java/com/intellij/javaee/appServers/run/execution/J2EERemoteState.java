/*
 * Run state for attaching to a server that is already running at a remote address. execute creates
 * a server instance and a wrapper marked remote, and the wrapper calls startJ2EEProcess back on
 * its background executor. That method builds a remote handler from the wrapper's helper and
 * connects. It turns any failure into an ExecutionException, which the wrapper shows to the user
 * and reports as termination.
 */
package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RemoteState;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.wm.WindowManager;

import org.jetbrains.annotations.NotNull;

public class J2EERemoteState implements RemoteState, J2EERunnableState {

  private final RemoteConnection myConnection;
  private final CommonStrategy myConfiguration;
  private final ExecutionHelper myExecutionHelper;

  public J2EERemoteState(final CommonStrategy configuration) {
    myConfiguration = configuration;
    // Socket connection to the host from the settings bean, not in server mode, with an empty
    // address argument.
    myConnection = new RemoteConnection(true, myConfiguration.getSettingsBean().HOST, "", false);
    myExecutionHelper = new ExecutionHelper(configuration);
  }

    public ExecutionResult execute(final Executor executor, @NotNull final ProgramRunner<?> runner) throws ExecutionException {
    final J2EEServerInstance instance = myExecutionHelper.createServerInstance();
    // Passing true makes detach the default and leaves the wrapper without a process input stream.
    final J2EEProcessHandlerWrapper processHandlerWrapper = new J2EEProcessHandlerWrapper(instance, executor, myConfiguration, this, true);
    return  myExecutionHelper.createExecutionResult(processHandlerWrapper, executor);
  }

  public J2EEProcess startJ2EEProcess(final J2EEProcessHandlerWrapper processHandlerWrapper) throws ExecutionException {
    try {
      // The handler is created before connecting but is returned only if connectToProcess reports
      // true.
      final J2EERemoteProcessHandler result = new J2EERemoteProcessHandler(processHandlerWrapper.createHelper());
      final boolean ok = processHandlerWrapper.connectToProcess();
      if (!ok) {
        // Example: remote host srv and port 1099 put the text srv:1099 into the error message.
        final String address = myConfiguration.getRemoteHost() + ":" + myConfiguration.getRemotePort();
        throw new ExecutionException(AppServersIntegrationBundle.message("message.text.unable.to.connect", address));
      }
      WindowManager.getInstance().getStatusBar(myConfiguration.getProject()).setInfo(
        AppServersIntegrationBundle.message("message.text.connected.to.the.server"));
      return result;
    }
    catch (ExecutionException e) {
      // Rethrown unchanged so the generic catch below does not wrap it a second time.
      throw e;
    }
    catch (Exception e) {
      // Any other exception becomes an ExecutionException naming the integration, the exception
      // class and its message.
      throw new ExecutionException(AppServersIntegrationBundle
        .message("exception.text.error.connecting.exception.occurred.with.message",
                 myConfiguration.getIntegration().getPresentableName(), e.getClass().getName(), e.getMessage()));
    }
  }


  public RemoteConnection getRemoteConnection() {
    return myConnection;
  }
}
