// Stand-in for the IDE platform's XmlFindUsagesProvider: only what this project calls.
package com.intellij.lang.xml;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

public class XmlFindUsagesProvider implements FindUsagesProvider {
  public WordsScanner getWordsScanner() {
    return null;
  }

  @Override
  public boolean canFindUsagesFor(PsiElement element) {
    return element instanceof XmlTag || element instanceof XmlAttributeValue || element instanceof PsiFile;
  }

  @Override
  public String getHelpId(PsiElement psiElement) {
    return null;
  }

  @Override
  public String getType(PsiElement element) {
    // Always empty in this stub; the platform names the element's kind, such as XML tag.
    return "";
  }

  @Override
  public String getDescriptiveName(PsiElement element) {
    return element.getText();
  }

  @Override
  public String getNodeText(PsiElement element, boolean useFullName) {
    return element.getText();
  }
}
