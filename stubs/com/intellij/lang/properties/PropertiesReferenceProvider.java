// Stand-in for the Properties plug-in's PropertiesReferenceProvider: only what this project calls.
package com.intellij.lang.properties;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

public class PropertiesReferenceProvider extends PsiReferenceProvider {
  public PropertiesReferenceProvider(boolean defaultSoft) {
  }

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // No references in this stub; the plug-in gives property-key references.
    return PsiReference.EMPTY_ARRAY;
  }
}
