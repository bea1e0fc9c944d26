// Stand-in for the IDE platform's SMTestProxy: a node of the test tree (suite or test) with its outcome.
package com.intellij.execution.testframework.sm.runner;

import java.util.ArrayList;
import java.util.List;

public class SMTestProxy {
  private final String myName;
  private final boolean myIsSuite;
  private final String myLocationUrl;
  private final List<SMTestProxy> myChildren = new ArrayList<>();
  private SMTestProxy myParent;
  private boolean myFailed;
  private boolean myIgnored;
  private String myErrorMessage;
  private String myStacktrace;
  private Long myDuration;

  public SMTestProxy(String testName, boolean isSuite, String locationUrl) {
    myName = testName;
    myIsSuite = isSuite;
    myLocationUrl = locationUrl;
  }

  public String getName() {
    return myName;
  }

  public boolean isSuite() {
    return myIsSuite;
  }

  public String getLocationUrl() {
    return myLocationUrl;
  }

  public void addChild(SMTestProxy child) {
    myChildren.add(child);
    child.myParent = this;
  }

  public List<? extends SMTestProxy> getChildren() {
    return myChildren;
  }

  public SMTestProxy getParent() {
    return myParent;
  }

  /** Marks the test as running; the stand-in keeps no run state. */
  public void setStarted() {
  }

  /** Marks the test as ended, passed unless it failed or was ignored; the stand-in keeps no run state. */
  public void setFinished() {
  }

  /**
   * testError is dropped, so errors and failures look alike here; the platform tells them apart.
   */
  public void setTestFailed(String localizedMessage, String stackTrace, boolean testError) {
    myFailed = true;
    myErrorMessage = localizedMessage;
    myStacktrace = stackTrace;
  }

  /**
   * The stack trace is dropped here, unlike the platform, which keeps it.
   */
  public void setTestIgnored(String ignoreComment, String stackTrace) {
    myIgnored = true;
    myErrorMessage = ignoreComment;
  }

  public void setDuration(long duration) {
    myDuration = duration;
  }

  public Long getDuration() {
    return myDuration;
  }

  public String getErrorMessage() {
    return myErrorMessage;
  }

  public String getStacktrace() {
    return myStacktrace;
  }

  public boolean isIgnored() {
    return myIgnored;
  }

  /** A failed test, or a suite with a failed test in it. */
  public boolean isDefect() {
    if (myFailed) return true;
    for (SMTestProxy child : myChildren) {
      if (child.isDefect()) return true;
    }
    return false;
  }

  public boolean isPassed() {
    return !isDefect() && !myIgnored;
  }

  public static class SMRootTestProxy extends SMTestProxy {
    public SMRootTestProxy() {
      super("[root]", true, null);
    }
  }
}
