// Stand-in for the IDE platform's method requests: only what this project calls.
package com.intellij.lang.jvm.actions;

import com.intellij.psi.PsiType;

import java.util.Collection;
import java.util.Map;

public final class MethodRequestsKt {
  /** A request to give a method these parameters (names and types, in order). */
  public static ChangeParametersRequest setMethodParametersRequest(Collection<? extends Map.Entry<String, PsiType>> parameters) {
    // Each request here ignores its arguments and carries nothing, unlike the platform's requests.
    return new ChangeParametersRequest() {};
  }

  /** A request to change the method's parameters as the function changes the list of its current ones. */
  public static ChangeParametersRequest updateMethodParametersRequest(java.util.function.Supplier<? extends com.intellij.psi.PsiMethod> method,
                                                                      java.util.function.Function<java.util.List<ExpectedParameter>, java.util.List<ExpectedParameter>> update) {
    return new ChangeParametersRequest() {};
  }

  /** A request to make a constructor with the parameters. */
  public static CreateConstructorRequest constructorRequest(com.intellij.openapi.project.Project project, java.util.List<?> parameters) {
    return new CreateConstructorRequest() {};
  }
}
