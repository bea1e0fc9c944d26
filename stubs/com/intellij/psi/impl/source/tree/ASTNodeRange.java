// Stand-in for the IDE platform's node range computation shared by its PSI node classes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

final class ASTNodeRange {
  private ASTNodeRange() {
  }

  static TextRange of(ASTNode node) {
    int start = node.getStartOffset();
    return new TextRange(start, start + node.getTextLength());
  }
}
