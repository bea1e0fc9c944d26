/*
 * Extends a stack entry with what set off its event: a page event as a JSON object, or a flag for
 * each of three timer functions. EventMetadataExtended names the event by checking the page
 * event's type first, then the setTimeout, setInterval and setImmediate flags in that order.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * A stack entry that starts or ends an event: the page event that caused it, or the timer it came from.
 */
public class StackEntry extends StackEntryBase {
  /**
   * Null when no page event caused the entry; the event's name then comes from the timer flags, or
   * is "script".
   */
  private final JSONObject myPageEvent;
  private final boolean myFromSetTimeout;
  private final boolean myFromSetInterval;
  private final boolean myFromSetImmediate;

  public StackEntry(@Nullable StaticCodeElement codeElement, @Nullable JSONObject pageEvent, boolean fromSetTimeout,
                    boolean fromSetInterval, boolean fromSetImmediate, double time, @Nullable Object objDump) {
    super(codeElement, time, objDump);
    myPageEvent = pageEvent;
    myFromSetTimeout = fromSetTimeout;
    myFromSetInterval = fromSetInterval;
    myFromSetImmediate = fromSetImmediate;
  }

  public @Nullable JSONObject getPageEvent() {
    return myPageEvent;
  }

  public boolean isFromSetTimeout() {
    return myFromSetTimeout;
  }

  public boolean isFromSetInterval() {
    return myFromSetInterval;
  }

  public boolean isFromSetImmediate() {
    return myFromSetImmediate;
  }
}
