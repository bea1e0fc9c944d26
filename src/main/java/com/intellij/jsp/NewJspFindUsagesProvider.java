/*
 * Extends XML find-usages support for JSP. Each call returns a new simple words scanner. Elements
 * the XML provider accepts are allowed first; other elements in the JSP language are refused, and
 * the rest are decided by the find-usages support registered for their own language.
 */
package com.intellij.jsp;

import com.intellij.lang.cacheBuilder.SimpleWordsScanner;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.LanguageFindUsages;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.xml.XmlFindUsagesProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewJspFindUsagesProvider extends XmlFindUsagesProvider {

  @Nullable
  @Override
  public WordsScanner getWordsScanner() {
    return new SimpleWordsScanner();
  }

  @Override
  public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
    if (super.canFindUsagesFor(psiElement)) return true;
    if (psiElement.getLanguage() instanceof NewJspLanguage) return false;
    return LanguageFindUsages.canFindUsagesFor(psiElement);
  }

}
