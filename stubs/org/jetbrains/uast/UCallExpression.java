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

  default PsiMethod resolve() { return null; }

  default String getMethodName() {
    PsiMethod method = resolve();
    return method == null ? null : method.getName();
  }
}
