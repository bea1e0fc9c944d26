/*
 * Checks the quick navigation text and documentation lookup of the FreeMarker documentation
 * provider for light variables and bean properties.
 */
package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.beanProperties.BeanPropertyElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FtlDocumentationProviderTest {
  @Test
  void quickInfoOfVariablesAndBeanProperties() {
    FtlDocumentationProvider provider = new FtlDocumentationProvider();
    LeafPsiElement place = new LeafPsiElement(FtlElementTypes.IDENTIFIER, "x");
    // Quick info for a typed variable is the type's text followed by the name, giving "int
    // sequence xs".
    FtlLightVariable typed = new FtlLightVariable("xs", place, new FtlCollectionType(FtlPsiType.wrap(PsiType.INT)));
    assertEquals("int sequence xs", provider.getQuickNavigateInfo(typed, place));
    // With a null type only the name is shown.
    assertEquals("y", provider.getQuickNavigateInfo(new FtlLightVariable("y", place, (com.intellij.freemarker.psi.FtlType)null), place));

    // The method supplies only a name and a return type, and that is all the bean property's quick
    // info needs.
    BeanPropertyElement property = new BeanPropertyElement(new PsiMethod() {
      @Override
      public String getName() {
        return "getName";
      }

      @Override
      public PsiType getReturnType() {
        return PsiType.getJavaLangString(null, null);
      }
    }, "name");
    // Quick info shows the getter's signature, not the property name "name".
    assertEquals("String getName()", provider.getQuickNavigateInfo(property, place));
    assertFalse(provider.hasDocumentationFor(property, place));
    // A lookup object that is already a variable is returned as it is, while a plain string gives
    // null.
    assertSame(typed, provider.getDocumentationElementForLookupItem(null, typed, place));
    assertNull(provider.getDocumentationElementForLookupItem(null, "text", place));
  }
}
