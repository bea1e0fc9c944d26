// Stand-in for the IDE platform's PsiAnchor: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.PsiFileWithStubSupport;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiAnchor {
  public static @Nullable PsiElement restoreFromStubIndex(PsiFileWithStubSupport file, int index, @NotNull IStubElementType<?, ?> type,
                                                          boolean throwIfNull) {
    return null;
  }

  /**
   * Always -1 here; the platform gives the element's stub index.
   */
  public static int calcStubIndex(@NotNull StubBasedPsiElement<?> element) {
    return -1;
  }
}
