/*
 * Checks that CssDocumentationProvider builds HTML documentation for a known property from its
 * descriptor and returns null for an unknown one. It also checks how the provider maps lookup
 * items to PSI elements for documentation, both a plain at-keyword string and a property
 * descriptor. FILE is parsed once and shared, and its second declaration uses the unknown name
 * colour.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.lang.css.CSSParserDefinitionTest;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CssDocumentationProviderTest {
  private static final StylesheetFile FILE = CSSParserDefinitionTest.parse("p { position: fixed; colour: red }");

  @Test
  void aPropertyIsDocumentedFromItsDescriptorAndLookupsAreMadeFromText() {
    CssDeclaration[] declarations = PsiTreeUtil.findChildOfType(FILE, CssBlock.class).getDeclarations();
    String doc = new CssDocumentationProvider().generateDoc(declarations[0], null);
    assertNotNull(doc);
    // From the registered descriptor provider's scheme: the definition line and the syntax.
    assertTrue(doc.startsWith("<div class='definition'><pre>position</pre></div>"), doc);
    assertTrue(doc.contains("<code>static | relative | absolute | fixed | sticky</code>"), doc);
    // colour has no descriptor, so generateDoc gives null rather than an empty page.
    assertNull(new CssDocumentationProvider().generateDoc(declarations[1], null));

    PsiManager manager = FILE.getManager();
    // A lookup string that names an at-keyword yields a parsed CssMedia element.
    assertInstanceOf(CssMedia.class, new CssDocumentationProvider().getDocumentationElementForLookupItem(manager, "@media", declarations[0]));
    CssPropertyDescriptor descriptor = CssDescriptorsUtil.getPropertyDescriptors("position", declarations[0]).iterator().next();
    PsiElement property = new CssDocumentationProvider().getDocumentationElementForLookupItem(manager, descriptor, declarations[0]);
    // For a descriptor, the provider builds a declaration from the property name, with the text
    // value after the colon.
    assertEquals("position:value", property.getText());
  }
}
