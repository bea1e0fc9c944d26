/*
 * Tests the callable lookup element: its tail text shows the parameter list, and inserting it adds
 * parentheses after the name only in some cases.
 */
package com.intellij.freemarker.psi;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureCallableType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.openapi.editor.impl.DocumentImpl;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlTrees.all;
import static org.junit.jupiter.api.Assertions.*;

class FtlCallableLookupElementTest {
  /**
   * Parses a one-function template with the given parameter text and returns that function's
   * signature type.
   */
  private static FtlSignatureCallableType function(String parameters) {
    return (FtlSignatureCallableType)all("<#function f" + parameters + "></#function>", FtlSignatureDirective.class).get(0).getType();
  }

  private static String insert(FtlCallableLookupElement element) {
    // Offsets 2 to 3 cover the "f" in "${f}", so the returned text shows what handleInsert added
    // after the name.
    DocumentImpl document = new DocumentImpl("${f}");
    element.handleInsert(new InsertionContext(document, 2, 3));
    return document.getText();
  }

  @Test
  void rendersTheSignatureAndInsertsParentheses() {
    FtlCallableLookupElement element = new FtlCallableLookupElement("f", function(" n=1"), false);
    LookupElementPresentation presentation = new LookupElementPresentation();
    element.renderElement(presentation);
    // The default value 1 gives the parameter n the type int.
    assertEquals("(int n)", presentation.getTailText());
    assertEquals("${f()}", insert(element));
    // With true as the third argument nothing is inserted.
    assertEquals("${f}", insert(new FtlCallableLookupElement("size", function(""), true)));
    // A callable type built with true and no parameters also inserts nothing.
    assertEquals("${f}", insert(new FtlCallableLookupElement("m", new FtlCallableType(true, FtlParameter.EMPTY_ARRAY), false)));
  }
}
