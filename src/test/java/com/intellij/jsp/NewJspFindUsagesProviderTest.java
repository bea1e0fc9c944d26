/*
 * Checks which elements the JSP find-usages provider lets the user search. A tag is accepted,
 * plain elements are refused whether they report the JSP language or another one, and the provider
 * must also supply a words scanner.
 */
package com.intellij.jsp;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NewJspFindUsagesProviderTest {
  /**
   * A bare element that answers only with its language, so the provider can judge it by language
   * alone.
   */
  private static PsiElement element(Language language) {
    return new PsiElement() {
      @Override
      public Language getLanguage() {
        return language;
      }
    };
  }

  @Test
  void xmlElementsOfAPageCanBeSearchedButOtherJspElementsCannot() {
    NewJspFindUsagesProvider provider = new NewJspFindUsagesProvider();
    assertTrue(provider.canFindUsagesFor((XmlTag)() -> "jsp:include"));
    assertFalse(provider.canFindUsagesFor(element(NewJspLanguage.getInstance())));
    assertFalse(provider.canFindUsagesFor(element(new Language("Properties") {})));
    assertNotNull(provider.getWordsScanner());
  }
}
