/*
 * Presents a run as a ProcessHandler at once, while the real server process is started in the
 * background on a single sequential executor. The constructor queues the startup task. That task
 * calls the run state's startJ2EEProcess with this wrapper, then forwards every event of the
 * returned handler to this wrapper's own listeners, with the wrapper as the event source. Later
 * control calls and writes to the process input are queued on the same executor, so they reach the
 * real handler after startup and in the order they were made. Startup state lives in two flags and
 * a semaphore, set in the startup task's finally block; once the wrapper reports termination, the
 * executor is shut down and further queued calls are dropped.
 */
package com.intellij.javaee.appServers.run.execution;

import com.intellij.compiler.server.BuildManager;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.DefaultServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.EventDispatcher;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.concurrency.SequentialTaskExecutor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class J2EEProcessHandlerWrapper extends ProcessHandler implements J2EEProcess {
  private static final Logger LOG = Logger.getInstance(J2EEProcessHandlerWrapper.class);
  /**
   * Exit code that getExitCode reports after startJ2EEProcess threw an ExecutionException.
   */
  private static final int STARTUP_ERROR_EXIT_CODE = 1;

  private final J2EEServerInstance myServerInstance;
  private final CommonStrategy myConfiguration;
  private final boolean myRemote;
  private final String myToolWindowId;
  private final Semaphore myStartSemaphore;
  private final EventDispatcher<ProcessListener> myEventDispatcher;
  private final ProcessListener myEventMulticaster;
  private final ExecutorService myWrappedProcessExecutor;
  private final OutputStream myOutputStream;
  /**
   * Set once the startup task has ended, whether it succeeded or failed; getExitCode and
   * StartSwitch use it to tell a pending start from a finished one.
   */
  private boolean myStartDone;
  /**
   * True only if startJ2EEProcess returned and the forwarding listener was attached; while it is
   * false, myWrappedProcessHandler may still be null.
   */
  private boolean myStartSuccessful;
  private ProcessHandler myWrappedProcessHandler;
  private J2EEProcess myWrappedJ2EEProcess;
  private final Executor myExecutor;

  public J2EEProcessHandlerWrapper(final J2EEServerInstance serverInstance,
                                   final Executor executor,
                                   @NotNull final CommonStrategy configuration,
                                   @NotNull final J2EERunnableState runnableState,
                                   final boolean remote) {
    // Sequential executor: the startup task is submitted first, so every ProcessCall queued
    // afterwards runs only after startup has finished.
    myWrappedProcessExecutor = SequentialTaskExecutor.createSequentialApplicationPoolExecutor("J2EEProcessHandlerWrapper Pool");
    myServerInstance = serverInstance;
    myConfiguration = configuration;
    myRemote = remote;
    myToolWindowId = executor.getToolWindowId();
    myStartSemaphore = new Semaphore();
    // The semaphore starts lowered, so waitFor blocks until the startup task's finally block
    // raises it.
    myStartSemaphore.down();

    myStartDone = false;
    myStartSuccessful = false;
    myExecutor = executor;

    myEventDispatcher = EventDispatcher.create(ProcessListener.class);
    myEventMulticaster = myEventDispatcher.getMulticaster();

    BuildManager.ALLOW_AUTOMAKE.set(this, Boolean.TRUE);
    // Sits on this wrapper's own dispatcher and fires on terminated events forwarded from the
    // wrapped handler or raised by the startup failure path; shutting the executor down drops
    // queued ProcessCalls and makes later ones return without queuing.
    addProcessListener(new ProcessAdapter() {
      public void processTerminated(@NotNull final ProcessEvent event) {
        myWrappedProcessExecutor.shutdownNow();
      }
    });
    myWrappedProcessExecutor.execute(() -> {
      try {
        // Server preparation runs on the executor thread, before the process is started.
        if (myServerInstance instanceof DefaultServerInstance) {
          ((DefaultServerInstance) myServerInstance).prepare();
        }
        myWrappedJ2EEProcess = runnableState.startJ2EEProcess(J2EEProcessHandlerWrapper.this);
        // The cast requires startJ2EEProcess to return an object that is also a ProcessHandler, as
        // J2EERemoteProcessHandler is.
        myWrappedProcessHandler = (ProcessHandler) myWrappedJ2EEProcess;

        myWrappedProcessHandler.addProcessListener(new ProcessListener() {

          // Rebuilds the event with this wrapper as its source; a text event keeps its text, and
          // an event without text keeps only its exit code.
          private ProcessEvent wrapProcessEvent(final ProcessEvent event) {
            final String text = event.getText();
            return text == null
                   ? new ProcessEvent(J2EEProcessHandlerWrapper.this, event.getExitCode())
                   : new ProcessEvent(J2EEProcessHandlerWrapper.this, text);
          }

          public void startNotified(@NotNull final ProcessEvent event) {
            myEventMulticaster.startNotified(wrapProcessEvent(event));
          }

          public void processTerminated(@NotNull final ProcessEvent event) {
            myEventMulticaster.processTerminated(wrapProcessEvent(event));
          }

          public void processWillTerminate(@NotNull final ProcessEvent event, final boolean willBeDestroyed) {
            myEventMulticaster.processWillTerminate(wrapProcessEvent(event), willBeDestroyed);
          }

          public void onTextAvailable(@NotNull final ProcessEvent event, @NotNull final Key outputType) {
            myEventMulticaster.onTextAvailable(wrapProcessEvent(event), outputType);
          }
        });

        // Reached only when nothing above threw, so a true flag means the forwarding listener is
        // in place.
        myStartSuccessful = true;
      }
      catch (ExecutionException e) {
        // The error is shown in the executor's tool window, then listeners get a will-terminate
        // and terminated pair; inside the lambda, this is the wrapper, and the terminated event
        // shuts the executor down through the listener added above.
        ExecutionUtil.handleExecutionError(getProject(), myToolWindowId, myConfiguration, e);
        myEventMulticaster.processWillTerminate(new ProcessEvent(this), true);
        myEventMulticaster.processTerminated(new ProcessEvent(this));
      }
      finally {
        // Runs on success and on any failure, so waitFor callers are not left blocked by a start
        // that threw.
        myStartDone = true;
        myStartSemaphore.up();
      }
    });

    // Remote runs get no input stream, so getProcessInput returns null for them.
    myOutputStream = remote ? null : new OutputStreamWrapper();
  }

  private Project getProject() {
    return myConfiguration.getProject();
  }

  public void showWarning(@Nls final String message) {
    NotificationGroup.toolWindowGroup("JavaEE", myToolWindowId).createNotification(message, NotificationType.WARNING).notify(getProject());
  }

  public void startNotify() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedProcessHandler.startNotify();
      }
    };
  }

  public boolean waitFor() {
    myStartSemaphore.waitFor();
    // A failed start counts as already finished, so true is returned without touching the wrapped
    // handler, which was never set.
    return myStartSuccessful ? myWrappedProcessHandler.waitFor() : true;
  }

  public boolean waitFor(final long timeoutInMilliseconds) {
    // Polls in 10 ms steps until startup succeeds, then gives the rest of the budget to the
    // wrapped handler. Example: with a timeout of 25 and startup still pending, timeLeft drops to
    // 15 and then 5, and the third step sees 5 <= 10 and returns true. A start that never succeeds
    // ends the same way once the budget is used up.
    final int TIMEOUT_STEP = 10;//10 ms
    long timeLeft = timeoutInMilliseconds;
    while ((!myStartSuccessful)) {
      myStartSemaphore.waitFor(TIMEOUT_STEP);
      if (timeLeft <= TIMEOUT_STEP) return true;
      timeLeft -= TIMEOUT_STEP;
    }
    return myWrappedProcessHandler.waitFor(timeLeft);
  }

  public void destroyProcess() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedProcessHandler.destroyProcess();
      }
    };
  }

  public void detachProcess() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedProcessHandler.detachProcess();
      }
    };
  }

  public boolean isProcessTerminated() {
    // Reports false while startup is pending; a failed start counts as terminated.
    return new StartSwitch() {
      protected boolean onStartSuccess() {
        return myWrappedProcessHandler.isProcessTerminated();
      }

      protected boolean onStartError() {
        return true;
      }
    }.doSwitch();
  }

  public boolean isProcessTerminating() {
    // Keeps the default onStartError, so a failed start is reported as not terminating.
    return new StartSwitch() {
      protected boolean onStartSuccess() {
        return myWrappedProcessHandler.isProcessTerminating();
      }
    }.doSwitch();
  }

  @Nullable
  public Integer getExitCode() {
    // Null while startup is pending, 1 after a failed start, otherwise whatever the wrapped
    // handler reports.
    if (myStartDone) {
      return myStartSuccessful ? myWrappedProcessHandler.getExitCode() : Integer.valueOf(STARTUP_ERROR_EXIT_CODE);
    }
    return null;
  }

  /**
   * Listeners go to this wrapper's own dispatcher, which receives the forwarded events, not to the
   * base class's listener list.
   */
  public void addProcessListener(@NotNull final ProcessListener listener) {
    myEventDispatcher.addListener(listener);
  }

  public void addProcessListener(@NotNull final ProcessListener listener, @NotNull final Disposable parentDisposable) {
    myEventDispatcher.addListener(listener, parentDisposable);
  }

  public void removeProcessListener(@NotNull final ProcessListener listener) {
    myEventDispatcher.removeListener(listener);
  }

  /**
   * These base-class notification hooks are unsupported; termination and detach reach listeners
   * only through events forwarded from the wrapped handler.
   */
  protected void notifyProcessDetached() {
    throw new UnsupportedOperationException();
  }

  protected void notifyProcessTerminated(final int i) {
    throw new UnsupportedOperationException();
  }

  public void notifyTextAvailable(@NotNull final String text, @NotNull final Key outputType) {
    new ProcessCall() {
      public void onProcess() {
        myWrappedProcessHandler.notifyTextAvailable(text, outputType);
      }
    };
  }

  public boolean isStartNotified() {
    // False before startup and after a failed one; the flag is checked first, so the unset handler
    // is never read.
    return myStartSuccessful && myWrappedProcessHandler.isStartNotified();
  }

  /**
   * The public destroyProcess and detachProcess are overridden to queue calls to the wrapped
   * handler, so these implementation hooks are not reached through them.
   */
  protected void destroyProcessImpl() {
    throw new UnsupportedOperationException();
  }

  protected void detachProcessImpl() {
    throw new UnsupportedOperationException();
  }

  public boolean detachIsDefault() {
    // Remote runs detach by default instead of destroying the process.
    return myRemote;
  }

  public OutputStream getProcessInput() {
    return myOutputStream;
  }

  public void invokeTerminate() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedJ2EEProcess.invokeTerminate();
      }
    };
  }

  public void terminate() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedJ2EEProcess.terminate();
      }
    };
  }

  public void started() {
    new ProcessCall() {
      public void onProcess() {
        myWrappedJ2EEProcess.started();
      }
    };
  }

  public CommonStrategy getCommonStrategy() {
    return myConfiguration;
  }

  public J2EEServerInstance getServerInstance() {
    return myServerInstance;
  }

  /**
   * Called back from J2EERemoteState.startJ2EEProcess on the executor thread: the server instance
   * is started with this wrapper, and the result of connect decides whether startup succeeds.
   */
  public boolean connectToProcess() throws Exception {
    myServerInstance.start(this);
    return myServerInstance.connect();
  }

  protected final ProcessHandler getWrappedProcessHandler() {
    return myWrappedProcessHandler;
  }

  /**
   * J2EERemoteState builds its remote handler from this helper, which is given this wrapper.
   */
  public J2EEProcessHandlerHelper createHelper() {
    return new J2EEProcessHandlerHelper(myServerInstance, myConfiguration, this);
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  /**
   * Creating a subclass instance is the call itself: the constructor queues it behind the startup
   * task, or does nothing once the executor is shut down. When it runs, onProcess is used after a
   * successful start; otherwise onStartError is used, which does nothing by default.
   */
  protected abstract class ProcessCall {
    public ProcessCall() {
      if (myWrappedProcessExecutor.isShutdown()) return;
      myWrappedProcessExecutor.execute(() -> {
        if (myStartSuccessful) {
          onProcess();
        } else {
          onStartError();
        }
      });
    }

    public abstract void onProcess();
    public void onStartError() {}
  }

  protected abstract class StartSwitch {
    /**
     * Answers false while startup is pending and does not wait for it.
     */
    public boolean doSwitch() {
      if (myStartDone) {
        if (myStartSuccessful) {
          return onStartSuccess();
        }
        return onStartError();
      }
      return false;
    }
    protected abstract boolean onStartSuccess();

    protected boolean onStartError() {
      return false;
    }
  }

  /**
   * Input stream that may be written to before the real process exists. Each operation is queued
   * as a ProcessCall, so bytes reach the wrapped handler's input in write order once startup
   * succeeds, and are dropped if it failed.
   */
  private class OutputStreamWrapper extends OutputStream {
    private OutputStream getWrappedProcessInput() {
      // Looked up only when a queued call runs, after startup has set the wrapped handler.
      return myWrappedProcessHandler.getProcessInput();
    }

    public void write(@NotNull final byte b[]) {
      new OutputCall() {
        protected void onOutput() throws IOException {
          getWrappedProcessInput().write(b);
        }
      };
    }

    public void write(@NotNull final byte b[], final int off, final int len) {
      new OutputCall() {
        protected void onOutput() throws IOException {
          getWrappedProcessInput().write(b, off, len);
        }
      };
    }

    public void flush() {
      new OutputCall() {
        protected void onOutput() throws IOException {
          getWrappedProcessInput().flush();
        }
      };
    }

    public void close() {
      new OutputCall() {
        protected void onOutput() throws IOException {
          getWrappedProcessInput().close();
        }
      };
    }

    abstract class OutputCall extends ProcessCall {

      public OutputCall() {
      }

      /**
       * I/O errors are logged at debug level and never reach the writer, which is why the write
       * methods declare no IOException.
       */
      public void onProcess() {
        try {
          onOutput();
        }
        catch (IOException e) {
          LOG.debug(e);
        }
      }

      protected abstract void onOutput() throws IOException;
    }

    public void write(final int b) {
      new OutputCall() {
        protected void onOutput() throws IOException {
          getWrappedProcessInput().write(b);
        }
      };
    }
  }
}
