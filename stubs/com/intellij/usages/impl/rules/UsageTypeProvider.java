// Stand-in for the IDE platform's UsageTypeProvider: only what this project calls.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

public interface UsageTypeProvider {
  UsageType getUsageType(PsiElement element);
}
