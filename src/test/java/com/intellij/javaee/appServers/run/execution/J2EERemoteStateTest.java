/*
 * Tests how a remote-server run state turns a server connection into a process that the IDE can
 * watch. Executing the state yields a `J2EEProcessHandlerWrapper`, whose events and exit code
 * follow whether the server answers and when it is shut down. `Server` is a fake whose `connect`
 * returns a fixed answer and which records `shutdown`. `strategy` hands that fake out as the run's
 * `CommonStrategy`, and `Recorder` collects every listener event together with its source. One
 * test follows a run that connects and is then destroyed; the other follows a server that never
 * answers.
 */
package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

class J2EERemoteStateTest {
  private static final class Server implements J2EEServerInstance {
    /**
     * This is the fixed value that `connect` returns: true stands for a reachable server, false
     * for one that does not answer.
     */
    final boolean myAnswers;
    /**
     * An `AtomicBoolean` makes a flag set on another thread visible to the test's final assertion.
     */
    final AtomicBoolean myShutDown = new AtomicBoolean();

    Server(boolean answers) {
      myAnswers = answers;
    }

    @Override
    public void start(ProcessHandler processHandler) {
    }

    @Override
    public boolean connect() {
      return myAnswers;
    }

    @Override
    public AppServerIntegration getIntegration() {
      // The integration is a lambda giving only the display name "Test server".
      return () -> "Test server";
    }

    @Override
    public void shutdown() {
      myShutDown.set(true);
    }
  }

  private static CommonStrategy strategy(J2EEServerInstance server) {
    return new CommonStrategy() {
      @Override
      public SettingsBean getSettingsBean() {
        return new SettingsBean();
      }

      @Override
      public String getRemoteHost() {
        return "localhost";
      }

      @Override
      public int getRemotePort() {
        return 8080;
      }

      @Override
      public Project getProject() {
        // A bare anonymous project with nothing overridden is enough for this run state.
        return new Project() {
        };
      }

      @Override
      public AppServerIntegration getIntegration() {
        return server.getIntegration();
      }

      @Override
      public J2EEServerInstance createServerInstance() {
        // The same fake is returned on every call, so the test can inspect it after the run ends.
        return server;
      }
    };
  }

  private static final class Recorder implements ProcessListener {
    final List<String> myEvents = new CopyOnWriteArrayList<>();
    /**
     * Sources are stored alongside the events, so the test can check that each event came from the
     * wrapper.
     */
    final List<Object> mySources = new CopyOnWriteArrayList<>();

    @Override
    public void startNotified(ProcessEvent event) {
      record("started", event);
    }

    @Override
    public void onTextAvailable(ProcessEvent event, Key outputType) {
      // Trimming drops the line ending, so the text compares as "text Connected to server".
      record("text " + event.getText().trim(), event);
    }

    @Override
    public void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
      record("will terminate", event);
    }

    @Override
    public void processTerminated(ProcessEvent event) {
      record("terminated " + event.getExitCode(), event);
    }

    /**
     * Both lists grow in the same call, so index i in each describes the same event.
     */
    private void record(String event, ProcessEvent processEvent) {
      myEvents.add(event);
      mySources.add(processEvent.getSource());
    }
  }

  @Test
  void aRemoteServerRunConnectsReportsAndDisconnectsThroughTheWrapper() throws Exception {
    Server server = new Server(true);
    J2EERemoteState state = new J2EERemoteState(strategy(server));
    // The debugger host comes from the strategy's remote host, "localhost".
    assertEquals("localhost", state.getRemoteConnection().getDebuggerHostName());

    ProcessHandler handler = ((DefaultExecutionResult)state.execute(new Executor() {
    }, null)).getProcessHandler();
    J2EEProcessHandlerWrapper wrapper = assertInstanceOf(J2EEProcessHandlerWrapper.class, handler);
    // Stopping this run detaches from the server by default, and there is no process input to
    // write to.
    assertTrue(wrapper.detachIsDefault());
    assertNull(wrapper.getProcessInput());
    Recorder recorder = new Recorder();
    wrapper.addProcessListener(recorder);

    wrapper.startNotify();
    // The loop polls up to 500 times at 10 ms, about five seconds, until "started" and the connect
    // text have arrived, so the destroy does not race the connection.
    for (int i = 0; i < 500 && recorder.myEvents.size() < 2; i++) Thread.sleep(10);
    // While the connection is live, the exit code is still null.
    assertNull(wrapper.getExitCode());
    wrapper.destroyProcess();
    // `waitFor(5000)` returns true only if the wrapper terminates within five seconds.
    assertTrue(wrapper.waitFor(5000));

    assertEquals(List.of("started", "text Connected to server", "will terminate", "terminated 0"), recorder.myEvents);
    // Identity comparison shows every event was fired with the wrapper as its source, not some
    // inner handler.
    assertTrue(recorder.mySources.stream().allMatch(source -> source == wrapper));
    // Destroying the wrapper shut the fake server down.
    assertTrue(server.myShutDown.get());
    assertTrue(wrapper.isProcessTerminated());
    assertEquals(0, wrapper.getExitCode());
  }

  @Test
  void aServerThatDoesNotAnswerEndsTheRunWithTheStartupError() throws Exception {
    J2EERemoteState state = new J2EERemoteState(strategy(new Server(false)));
    Recorder recorder = new Recorder();
    // Here the listener is attached after `execute` and `startNotify` is never called.
    J2EEProcessHandlerWrapper wrapper = (J2EEProcessHandlerWrapper)((DefaultExecutionResult)state.execute(new Executor() {
    }, null)).getProcessHandler();
    wrapper.addProcessListener(recorder);

    // When `connect` returns false, the run ends on its own, with no destroy call, and exits with
    // code 1.
    assertTrue(wrapper.waitFor(5000));
    assertEquals(1, wrapper.getExitCode());
    assertTrue(wrapper.isProcessTerminated());
    // The run ended without ever being start-notified.
    assertFalse(wrapper.isStartNotified());
  }
}
