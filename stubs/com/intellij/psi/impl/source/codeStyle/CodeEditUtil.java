// Stand-in for the IDE platform's CodeEditUtil: only what this project calls.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.impl.source.tree.TreeElement;

public final class CodeEditUtil {
  private static final Key<Boolean> GENERATED = Key.create("generated");

  private CodeEditUtil() {
  }

  public static void setNodeGenerated(ASTNode node, boolean value) {
    if (node instanceof TreeElement tree) tree.putUserData(GENERATED, value ? Boolean.TRUE : null);
  }

  /** Nothing is reformatted here. */
  public static void markToReformat(ASTNode node, boolean value) {
  }

  public static boolean isNodeGenerated(ASTNode node) {
    return node instanceof TreeElement tree && Boolean.TRUE.equals(tree.getUserData(GENERATED));
  }
}
