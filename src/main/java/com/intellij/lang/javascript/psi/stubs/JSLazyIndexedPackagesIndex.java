package com.intellij.lang.javascript.psi.stubs;

import java.util.Set;

/**
 * The packages whose exports are indexed only when asked for, not with the rest of node_modules. No package is
 * indexed that way in this build.
 */
public final class JSLazyIndexedPackagesIndex {
  /**
   * Empty and unmodifiable, so the check for a lazy package is always false.
   */
  public static final Set<String> LAZY_PACKAGES = Set.of();

  private JSLazyIndexedPackagesIndex() {
  }
}
