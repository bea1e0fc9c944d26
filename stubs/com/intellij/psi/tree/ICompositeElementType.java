// Stand-in for the IDE platform's ICompositeElementType: only what this project calls.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

public interface ICompositeElementType {
  @NotNull ASTNode createCompositeNode();
}
