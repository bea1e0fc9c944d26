package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * A language service whose process is started on first use and started again when it dies: at most
 * {@link #getAliveCheckCount()} restarts count as failures before {@link #checkCanUseService()} may give up.
 * Requests go through the process's queue and are answered asynchronously.
 */
public abstract class JSAsyncLanguageServiceBase extends JSLanguageServiceBase implements JSLanguageService, Disposable {
  /**
   * Where a service tells the errors it found for the current file (or for the project, when the file is null).
   */
  public interface JSLanguageServiceInfoReporter extends JSLanguageServiceQueue.ServiceInfoReporter {
    void logCurrentErrors(@Nullable VirtualFile file, @NotNull List<JSAnnotationError> errors);
  }

  protected final @NotNull Project myProject;
  protected final @NotNull String myConsoleId;
  /**
   * Counts processes that died or did not start. Nothing here resets it; checkCanUseService may
   * read it.
   */
  protected final @NotNull AtomicInteger myFailCount = new AtomicInteger();
  protected volatile @Nullable JSLanguageServiceToolWindowManager myToolWindowManager;
  protected volatile @Nullable JSLanguageServiceQueue.ProcessConnector myProcessConnector;
  protected final @NotNull JSLanguageServiceInfoReporter myDefaultReporter;

  /**
   * Guards starting, replacing and disposing myProcess. The field is volatile, so readers outside
   * the lock (isServiceCreated, getLSProcess) see the latest value.
   */
  private final Object myLock = new Object();
  private volatile @Nullable JSLanguageServiceQueue myProcess;
  private volatile @NotNull ThreeState myCanStartProcess = ThreeState.UNSURE;
  /**
   * Set under the lock before initToolWindow runs, so the tool window is made at most once even
   * when no window comes of it.
   */
  private volatile boolean myToolWindowInitialized;

  protected JSAsyncLanguageServiceBase(@NotNull Project project, @NotNull String consoleId) {
    myProject = project;
    myConsoleId = consoleId;
    // The default reporter only writes to the log.
    myDefaultReporter = new JSLanguageServiceInfoReporter() {
      @Override
      public void logCurrentErrors(@Nullable VirtualFile file, @NotNull List<JSAnnotationError> errors) {
        JSLanguageServiceQueue.LOGGER.debug(getProcessName() + ": " + errors.size() + " errors");
      }

      @Override
      public @NotNull String getPresentableServiceName() {
        return getProcessName();
      }

      @Override
      public void startingError(@NotNull @Nls String error) {
        JSLanguageServiceQueue.LOGGER.warn(getProcessName() + " did not start: " + error);
      }

      @Override
      public void setProcess(@NlsContexts.ProgressText @Nullable String process) {
      }
    };
  }

  /**
   * Makes the service's queue (and so starts its process); null when it cannot be started. Called under a read action.
   */
  protected abstract @Nullable JSLanguageServiceQueue createLanguageServiceQueue();

  protected abstract @NotNull String getProcessName();

  /**
   * The queue of the running process: started when there is none, started again when the last one is no longer alive.
   */
  protected @Nullable JSLanguageServiceQueue getProcess() {
    // The lock keeps two callers from each starting a process.
    synchronized (myLock) {
      JSLanguageServiceQueue process = myProcess;
      if (process != null) {
        if (checkServiceQueueAliveUnderLock(process)) return process;
        // A dead queue is cleared and disposed before another is made, and each death adds one to
        // the fail count.
        myProcess = null;
        myFailCount.incrementAndGet();
        Disposer.dispose(process);
      }
      // For a disposed project, or a service that may no longer be used, null is returned and the
      // dead queue stays cleared.
      if (myProject.isDisposed() || !checkCanUseService()) return null;
      // The tool window and process connector are set up before the first queue is made.
      if (!myToolWindowInitialized && needInitToolWindow()) {
        myToolWindowInitialized = true;
        initToolWindow();
      }
      // Runs under a read action, as createLanguageServiceQueue requires.
      process = ReadAction.compute(this::createLanguageServiceQueue);
      if (process != null && !checkServiceQueueAliveUnderLock(process)) {
        // The process did not start: that counts as a failure, and the next request tries again.
        myFailCount.incrementAndGet();
        Disposer.dispose(process);
        process = null;
      }
      // Null is stored when no process could be had, so the next request tries again.
      myProcess = process;
      return process;
    }
  }

  @TestOnly
  public JSLanguageServiceQueue getLSProcess() {
    return myProcess;
  }

  @Override
  public boolean isServiceCreated() {
    return myProcess != null;
  }

  protected boolean checkServiceQueueAliveUnderLock(@NotNull JSLanguageServiceExecutor serviceQueue) {
    // Only a valid JSLanguageServiceQueue counts as alive; any other executor counts as dead.
    return serviceQueue instanceof JSLanguageServiceQueue && ((JSLanguageServiceQueue)serviceQueue).isValid();
  }

  protected @NotNull ThreeState getCanStartProcessState() {
    return myCanStartProcess;
  }

  protected void setCanStartProcessState(@NotNull ThreeState state) {
    myCanStartProcess = state;
  }

  /**
   * How many times the process may die before the service is given up.
   */
  protected int getAliveCheckCount() {
    return 3;
  }

  protected @Nullable JSLanguageServiceToolWindowManager createToolWindow(Project project) {
    return null;
  }

  protected boolean needInitToolWindow() {
    return true;
  }

  /**
   * Makes the tool window and connects the service processes' output to its console.
   */
  protected void initToolWindow() {
    JSLanguageServiceToolWindowManager manager = createToolWindow(myProject);
    myToolWindowManager = manager;
    // The connector is set only when a window was made; otherwise it keeps its value.
    if (manager != null) myProcessConnector = new JSLanguageServiceProcessConnector(myProject, myConsoleId, manager);
  }

  protected @NotNull JSLanguageServiceInfoReporter getReporter() {
    return myDefaultReporter;
  }

  /**
   * Sends the command without waiting for its answer; nothing is sent when no process can be had.
   */
  public @Nullable CompletableFuture<Void> sendCommand(@NotNull JSLanguageServiceCommand command) {
    JSLanguageServiceQueue process = getProcess();
    // Callers get null rather than a future when no process can be had.
    return process == null ? null : process.executeNoBlocking(command, null);
  }

  @Override
  public <T> @Nullable CompletableFuture<T> sendCommand(@NotNull JSLanguageServiceSimpleCommand command,
                                                        @NotNull JSLanguageServiceCommandProcessor<T> processor) {
    JSLanguageServiceQueue process = getProcess();
    return process == null ? null : process.execute(command, processor);
  }

  @Override
  public void dispose() {
    // Uses the same lock as getProcess, so a disposal cannot overlap a start. A later getProcess
    // may still start a new process unless the project is disposed.
    synchronized (myLock) {
      JSLanguageServiceQueue process = myProcess;
      myProcess = null;
      if (process != null) Disposer.dispose(process);
    }
  }
}
