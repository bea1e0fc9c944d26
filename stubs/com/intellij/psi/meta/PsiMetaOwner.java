// Stand-in for the IDE platform's PsiMetaOwner: only what this project calls.
package com.intellij.psi.meta;

public interface PsiMetaOwner {
  /**
   * Null by default in this stub; the platform's interface leaves this to each owner.
   */
  default PsiMetaData getMetaData() {
    return null;
  }
}
