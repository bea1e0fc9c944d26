// Stand-in for the IDE platform's ParametersKt: only what this project calls.
package com.intellij.lang.jvm.actions;

import com.intellij.psi.PsiType;

import java.util.Collection;
import java.util.List;

public final class ParametersKt {
  private ParametersKt() {
  }

  public static ExpectedParameter expectedParameter(PsiType type, String name) {
    // The type is dropped and only the name is kept. The platform's parameter also keeps expected
    // types.
    return new ExpectedParameter() {
      @Override
      public Collection<String> getSemanticNames() {
        return List.of(name);
      }
    };
  }
}
