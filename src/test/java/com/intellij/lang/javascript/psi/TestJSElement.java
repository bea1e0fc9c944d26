package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;

/**
 * A node of a tree a test builds, seen as a JavaScript element: of its node type's language, named by its first child.
 */
public abstract class TestJSElement implements JSElement {
  private final ASTNode myNode;

  protected TestJSElement(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public String getName() {
    // The name is the first child's text, so a test must build the name word as the first child.
    return getFirstChild().getText();
  }
}
