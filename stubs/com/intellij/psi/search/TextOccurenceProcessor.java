// Stand-in for the IDE platform's TextOccurenceProcessor: only what this project calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
