package com.intellij.lang.javascript.psi;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Which type a place expects: the declared one, the one its context gives, or that one widened. It also counts how
 * deep generic inference has gone while looking for it, so that inference that keeps asking for expected types
 * stops.
 */
public final class JSExpectedTypeKind {
  /**
   * Each kind starts at depth 0. A copy from increaseInferenceDepth is neither == nor equal to
   * these constants.
   */
  public static final JSExpectedTypeKind EXPECTED = new JSExpectedTypeKind("EXPECTED", 0);
  public static final JSExpectedTypeKind CONTEXTUAL = new JSExpectedTypeKind("CONTEXTUAL", 0);
  public static final JSExpectedTypeKind WIDENING = new JSExpectedTypeKind("WIDENING", 0);

  /**
   * Nested inferences allowed before inference gives up.
   */
  private static final int MAX_INFERENCE_DEPTH = 5;

  private final String myName;
  private final int myInferenceDepth;

  private JSExpectedTypeKind(@NotNull String name, int inferenceDepth) {
    myName = name;
    myInferenceDepth = inferenceDepth;
  }

  /**
   * The same kind, one inference level deeper.
   */
  public @NotNull JSExpectedTypeKind increaseInferenceDepth() {
    // Returns a new object and leaves the receiver as it was.
    return new JSExpectedTypeKind(myName, myInferenceDepth + 1);
  }

  public boolean isInferenceDepthExceeded() {
    // Exceeded from depth 6 on, which is the sixth increase from a constant.
    return myInferenceDepth > MAX_INFERENCE_DEPTH;
  }

  @Override
  public boolean equals(Object o) {
    // Depth is part of equality: EXPECTED at depth 1 differs from EXPECTED at depth 0.
    return o instanceof JSExpectedTypeKind other && myName.equals(other.myName) && myInferenceDepth == other.myInferenceDepth;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myInferenceDepth);
  }

  @Override
  public String toString() {
    return myName;
  }
}
