// Stand-in for the IDE platform's IndexPatternUtil: only what this project calls; the to-do patterns are the defaults.
package com.intellij.psi.impl.search;

import com.intellij.psi.search.IndexPattern;

public final class IndexPatternUtil {
  private static final IndexPattern[] PATTERNS = {new IndexPattern("\\btodo\\b.*", false), new IndexPattern("\\bfixme\\b.*", false)};

  private IndexPatternUtil() {
  }

  public static IndexPattern[] getIndexPatterns() {
    return PATTERNS.clone();
  }
}
