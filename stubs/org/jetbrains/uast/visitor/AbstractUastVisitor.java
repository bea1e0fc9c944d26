// Stand-in for UAST's AbstractUastVisitor: only what this project calls; it visits every element and its children.
package org.jetbrains.uast.visitor;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;

public abstract class AbstractUastVisitor implements UastVisitor {
  @Override
  public boolean visitElement(UElement node) {
    return false;
  }

  @Override
  public boolean visitCallExpression(UCallExpression node) {
    return visitElement(node);
  }
}
