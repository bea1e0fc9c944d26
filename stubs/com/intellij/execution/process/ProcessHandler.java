// Stand-in for the IDE platform's ProcessHandler: a process's life told to listeners (start, text, termination).
package com.intellij.execution.process;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile boolean myStartNotified;
  private volatile boolean myTerminating;
  private volatile Integer myExitCode;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void addProcessListener(ProcessListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void removeProcessListener(ProcessListener listener) {
    myListeners.remove(listener);
  }

  public void startNotify() {
    myStartNotified = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : myListeners) listener.startNotified(event);
  }

  public boolean isStartNotified() {
    return myStartNotified;
  }

  public void notifyTextAvailable(String text, Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener listener : myListeners) listener.onTextAvailable(event, outputType);
  }

  public void destroyProcess() {
    willTerminate(true);
    destroyProcessImpl();
  }

  public void detachProcess() {
    willTerminate(false);
    detachProcessImpl();
  }

  private void willTerminate(boolean destroy) {
    if (myTerminating || isProcessTerminated()) return;
    myTerminating = true;
    ProcessEvent event = new ProcessEvent(this);
    for (ProcessListener listener : myListeners) listener.processWillTerminate(event, destroy);
  }

  /**
   * Empty in this stub, so destroyProcess only notifies listeners unless a subclass overrides
   * this; on the platform it is abstract.
   */
  protected void destroyProcessImpl() {
  }

  /**
   * Empty in this stub, so detachProcess only notifies listeners unless a subclass overrides this;
   * on the platform it is abstract.
   */
  protected void detachProcessImpl() {
  }

  public boolean detachIsDefault() {
    return false;
  }

  public OutputStream getProcessInput() {
    return null;
  }

  protected void notifyProcessDetached() {
    notifyTerminated(0);
  }

  protected void notifyProcessTerminated(int exitCode) {
    notifyTerminated(exitCode);
  }

  private void notifyTerminated(int exitCode) {
    if (isProcessTerminated()) return;
    myExitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, exitCode);
    for (ProcessListener listener : myListeners) listener.processTerminated(event);
    myTerminated.countDown();
  }

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      return false;
    }
  }

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  public boolean isProcessTerminating() {
    return myTerminating && !isProcessTerminated();
  }

  public Integer getExitCode() {
    return myExitCode;
  }
}
