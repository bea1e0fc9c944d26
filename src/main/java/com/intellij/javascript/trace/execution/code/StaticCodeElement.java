package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A point of traced code that the tracer reports: what kind it is (the subclass), the file (its URL; null when
 * unknown), the function it is in, and its place.
 */
public abstract class StaticCodeElement implements CodeElement {
  /**
   * Null when the tracer did not name the file, as for the unknown element.
   */
  @Nullable private final String myFile;
  /**
   * Not annotated: the unknown element passes null here.
   */
  private final String myFunction;
  /**
   * Stored as given, so a mapped position set on the range shows through every element sharing it.
   */
  @NotNull private final CodeRange myCodeRange;

  protected StaticCodeElement(@Nullable String file, String function, @NotNull CodeRange codeRange) {
    myFile = file;
    myFunction = function;
    myCodeRange = codeRange;
  }

  public @Nullable String getFile() {
    return myFile;
  }

  /** The name of the function the element is in. */
  public String getFunction() {
    return myFunction;
  }

  /** Hands the element to the visitor's method for its kind; kinds the visitor has no method for are passed over. */
  public void accept(@NotNull StaticElementVisitor visitor) {
  }

  @Override
  public @NotNull CodeRange getCodeRange() {
    return myCodeRange;
  }
}
