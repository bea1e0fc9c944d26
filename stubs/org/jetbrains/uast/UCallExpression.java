// Stand-in for UAST's UCallExpression: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

import java.util.List;

public interface UCallExpression extends UExpression {
  default List<UExpression> getValueArguments() { return List.of(); }

  default UExpression getArgumentForParameter(int i) {
    List<UExpression> arguments = getValueArguments();
    return i < arguments.size() ? arguments.get(i) : null;
  }

  default int getValueArgumentCount() { return getValueArguments().size(); }

  default PsiMethod resolve() { return null; }

  default UExpression getReceiver() { return null; }

  default com.intellij.psi.PsiType getReceiverType() { return null; }

  default com.intellij.psi.PsiType getReturnType() { return null; }

  default UIdentifier getMethodIdentifier() { return null; }

  /**
   * Unlike UAST, which reads the name from the call itself, this stub gives null whenever the call
   * does not resolve.
   */
  default String getMethodName() {
    PsiMethod method = resolve();
    return method == null ? null : method.getName();
  }

  default UastCallKind getKind() { return UastCallKind.METHOD_CALL; }

  /** Visits the call, then, unless the visitor skips them, its arguments. */
  @Override
  default void accept(org.jetbrains.uast.visitor.UastVisitor visitor) {
    if (visitor.visitCallExpression(this)) return;
    for (UExpression argument : getValueArguments()) argument.accept(visitor);
  }
}
