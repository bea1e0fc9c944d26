package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.stubs.JSVarStatementStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of variable statements.
 */
public abstract class JSVarStatementElementType extends JSStubElementType<JSVarStatementStub, JSVarStatement> {
  protected JSVarStatementElementType(@NotNull String debugName) {
    super(debugName);
  }

  /**
   * Whether a node that declares variables inside a container (a destructuring in a variable statement, a parameter
   * list...) gets a stub: it does where its nearest stubbed container does, and at the top of the tree.
   */
  @SuppressWarnings("rawtypes")
  public static boolean shouldCreateStubForVarContainer(@NotNull ASTNode node) {
    // The search starts at the parent, not the node. The first ancestor with a stub element type
    // decides, and nothing above it is consulted.
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() instanceof IStubElementType stubType) return stubType.shouldCreateStub(parent);
    }
    // A node with no stubbed ancestor at all always gets a stub.
    return true;
  }
}
