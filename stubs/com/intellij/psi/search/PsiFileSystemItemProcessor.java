// Stand-in for the IDE platform's PsiFileSystemItemProcessor: only what this project calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiFileSystemItem;
import org.jetbrains.annotations.NotNull;

public interface PsiFileSystemItemProcessor extends PsiElementProcessor<PsiFileSystemItem> {
  boolean acceptItem(@NotNull String name, boolean isDirectory);
}
