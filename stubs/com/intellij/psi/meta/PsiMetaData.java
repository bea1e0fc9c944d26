// Stand-in for the IDE platform's PsiMetaData: only what this project calls.
package com.intellij.psi.meta;

public interface PsiMetaData {
  default String getName() {
    return null;
  }
}
