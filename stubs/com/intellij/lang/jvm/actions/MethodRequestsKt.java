// Stand-in for the IDE platform's method requests: only what this project calls.
package com.intellij.lang.jvm.actions;

import com.intellij.psi.PsiType;

import java.util.Collection;
import java.util.Map;

public final class MethodRequestsKt {
  /** A request to give a method these parameters (names and types, in order). */
  public static ChangeParametersRequest setMethodParametersRequest(Collection<? extends Map.Entry<String, PsiType>> parameters) {
    return new ChangeParametersRequest() {};
  }
}
