// Stand-in for UAST's UObjectLiteralExpression (an anonymous class made with new): only what this project calls.
package org.jetbrains.uast;

public interface UObjectLiteralExpression extends UCallExpression {
  UClass getDeclaration();

  @Override
  default UastCallKind getKind() { return UastCallKind.CONSTRUCTOR_CALL; }
}
