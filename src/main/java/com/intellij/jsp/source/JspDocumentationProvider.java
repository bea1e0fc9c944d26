/*
 * Documentation for JSP that uses the inherited provider first and turns to the XML provider
 * whenever that returns nothing, both for generated docs and for the element behind a lookup item.
 */
package com.intellij.jsp.source;

import com.intellij.lang.LanguageDocumentation;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class JspDocumentationProvider extends JspXmlDocumentationProvider {

  private static @NotNull DocumentationProvider getXmlProvider() {
    return LanguageDocumentation.INSTANCE.forLanguage(XMLLanguage.INSTANCE);
  }

  @Override
  public String generateDoc(final PsiElement element, final PsiElement originalElement) {
    String doc = super.generateDoc(element, originalElement);
    if (doc == null) {
      doc = getXmlProvider().generateDoc(element, originalElement);
    }
    return doc;
  }

  @Override
  public PsiElement getDocumentationElementForLookupItem(final PsiManager psiManager, final Object object, final PsiElement element1) {
    PsiElement element = super.getDocumentationElementForLookupItem(psiManager, object, element1);
    if (element == null) {
      if (element1 != null) {
                // If this is an xml element inside scriplet try to find another element in JSP itself
                final FileViewProvider viewProvider = element1.getContainingFile().getViewProvider();
                // Uses the element at the same start offset in the file's base-language tree, and
                // asks the XML provider about it first.
                final PsiElement jspElement = viewProvider.findElementAt(element1.getTextRange().getStartOffset(), viewProvider.getBaseLanguage());
                if((element = getXmlProvider().getDocumentationElementForLookupItem(psiManager, object, jspElement)) != null) {
                    return element;
                }
            }
            // Only when the base-language element gives nothing is the original element passed to
            // the XML provider.
            element = getXmlProvider().getDocumentationElementForLookupItem(psiManager, object, element1);
    }

    return element;
  }

}
