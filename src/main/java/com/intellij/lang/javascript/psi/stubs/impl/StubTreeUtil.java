package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Rules of the stub tree shared by the JavaScript element types.
 */
public final class StubTreeUtil {
  private StubTreeUtil() {
  }

  /**
   * A node gets a stub only where its nearest stubbed ancestor gets one too; a node with no stubbed ancestor gets one.
   */
  @SuppressWarnings("rawtypes")
  public static boolean checkParentStubShouldCreate(@NotNull ASTNode node) {
    // Walks up the tree and stops at the first ancestor whose type is a stub element type.
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() instanceof IStubElementType stubType) {
        // Only the nearest stubbed ancestor decides; ancestors above it are never looked at.
        return stubType.shouldCreateStub(parent);
      }
    }
    // Reached the root without meeting a stubbed ancestor.
    return true;
  }
}
