/*
 * Checks documentation for implicit JSP variables: the text is the bold name followed by the
 * HTML-escaped canonical type. A variable given as a lookup item is its own documentation element;
 * other elements and lookup objects get null.
 */
package com.intellij.jsp.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspDocumentationProviderTest {
  @Test
  void implicitVariableIsDocumentedByNameAndType() {
    PsiType type = new PsiType() {
      @Override
      public String getCanonicalText() {
        return "java.util.Map<String,Object>";
      }
    };
    // Arguments are a stub parent element, the name, the type and two nulls.
    JspImplicitVariableImpl variable = new JspImplicitVariableImpl(new PsiElement() {}, "param", type, (PsiElement)null, null);
    JspDocumentationProvider provider = new JspDocumentationProvider();

    // The type's angle brackets are escaped as &lt; and &gt;, and the comma is kept as it is.
    assertEquals("<b>param</b> : java.util.Map&lt;String,Object&gt;", provider.generateDoc(variable, null));
    assertSame(variable, provider.getDocumentationElementForLookupItem(null, variable, null));
    // Other elements fall through to the XML provider, which has nothing here.
    assertNull(provider.generateDoc(new PsiElement() {}, null));
    // A plain string as the lookup object gives null.
    assertNull(provider.getDocumentationElementForLookupItem(null, "x", null));
  }
}
