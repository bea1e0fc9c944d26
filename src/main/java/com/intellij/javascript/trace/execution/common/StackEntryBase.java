package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import org.jetbrains.annotations.Nullable;

/**
 * One entry of a recorded call stack: the code element it ran, when, and the dump of its values. An entry made from a
 * number stands for that many entries left out of the record.
 */
public class StackEntryBase {
  private final StaticCodeElement myCodeElement;
  private final double myTime;
  private final Object myObjDump;
  /**
   * Zero for a real entry; only an entry made from a number carries a count.
   */
  private final int mySkippedCount;

  public StackEntryBase(@Nullable StaticCodeElement codeElement, double time, @Nullable Object objDump) {
    myCodeElement = codeElement;
    myTime = time;
    myObjDump = objDump;
    mySkippedCount = 0;
  }

  public StackEntryBase(int skippedCount) {
    myCodeElement = null;
    // NaN marks that a skipped-entries placeholder has no time; any < or > comparison with NaN is
    // false, so code comparing times has to allow for it.
    myTime = Double.NaN;
    myObjDump = null;
    mySkippedCount = skippedCount;
  }

  public @Nullable StaticCodeElement getCodeElement() {
    return myCodeElement;
  }

  public double getTime() {
    return myTime;
  }

  /** The values the tracer recorded with the entry (a JSON value); null when none. */
  public @Nullable Object getObjDump() {
    return myObjDump;
  }

}
