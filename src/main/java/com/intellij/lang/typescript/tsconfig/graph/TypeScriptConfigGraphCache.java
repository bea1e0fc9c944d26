package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Keeps the import graphs of the tsconfig files; its log is the one the graphs write to.
 */
public final class TypeScriptConfigGraphCache {
  static final Logger LOG = Logger.getInstance(TypeScriptConfigGraphCache.class);

  private TypeScriptConfigGraphCache() {
  }
}
