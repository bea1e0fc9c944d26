// Stand-in for the IDE platform's SemKey (names a kind of semantic element): only what this project calls.
package com.intellij.semantic;

public final class SemKey<T> {
  private final String myDebugName;

  private SemKey(String debugName) {
    myDebugName = debugName;
  }

  public static <T> SemKey<T> createKey(String debugName) {
    return new SemKey<>(debugName);
  }

  /**
   * Unlike the platform's sub-key, this one keeps no link to its parent.
   */
  public <K extends T> SemKey<K> subKey(String debugName) {
    return new SemKey<>(debugName);
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
