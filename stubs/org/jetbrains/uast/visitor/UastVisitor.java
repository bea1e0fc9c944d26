// Stand-in for UAST's UastVisitor: only what this project calls. A visit method answers whether the children are
// skipped.
package org.jetbrains.uast.visitor;

import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;

public interface UastVisitor {
  boolean visitElement(UElement node);

  default boolean visitCallExpression(UCallExpression node) {
    return visitElement(node);
  }

  default boolean visitClass(org.jetbrains.uast.UClass node) {
    return visitElement(node);
  }

  default boolean visitBinaryExpression(org.jetbrains.uast.UBinaryExpression node) {
    return visitElement(node);
  }
}
