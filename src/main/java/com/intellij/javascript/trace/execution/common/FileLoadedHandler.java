package com.intellij.javascript.trace.execution.common;

/**
 * Given the traced file of a function scope once the session has loaded it, and whether its mapped source should
 * be shown when there is one.
 */
public interface FileLoadedHandler {
  /**
   * The flag goes to getFileToDisplay and decides between the traced file and its mapped source.
   */
  void fileLoaded(OriginalTraceVirtualFile file, RuntimeFunctionScope functionScope, boolean useMappedSourceIfAvailable);
}
