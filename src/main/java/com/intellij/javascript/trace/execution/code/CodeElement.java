package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of traced code with a place in its file: a code element the tracer reported, or what ran of one.
 */
public interface CodeElement {
  /**
   * Never null; an element with no known place uses an all-zero range.
   */
  @NotNull CodeRange getCodeRange();
}
