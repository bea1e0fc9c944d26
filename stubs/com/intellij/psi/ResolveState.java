// Stand-in for the IDE platform's ResolveState: only what this project calls.
package com.intellij.psi;

public final class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  public static ResolveState initial() {
    return INITIAL;
  }
}
