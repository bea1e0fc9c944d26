package com.intellij.freemarker.psi;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureCallableType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlCallableLookupElementTest {
  private static FtlSignatureCallableType function(boolean withParameter) {
    var node = node(new IElementType("DIRECTIVE", FtlLanguage.INSTANCE), FtlSignatureDirective::new,
                    leaf(FtlElementTypes.DIRECTIVE_NAME, "function"), leaf(FtlElementTypes.IDENTIFIER, "f"));
    if (withParameter) {
      node.rawAddChildren(node(FtlCompositeElementTypes.PARAMETER_DECLARATION,
                               node(FtlCompositeElementTypes.ATTRIBUTE_NAME, leaf(FtlElementTypes.IDENTIFIER, "n")), number("1")));
    }
    return (FtlSignatureCallableType)FtlTrees.<FtlSignatureDirective>psi(node).getType();
  }

  private static String insert(FtlCallableLookupElement element) {
    DocumentImpl document = new DocumentImpl("${f}");
    element.handleInsert(new InsertionContext(document, 2, 3));
    return document.getText();
  }

  @Test
  void rendersTheSignatureAndInsertsParentheses() {
    FtlCallableLookupElement element = new FtlCallableLookupElement("f", function(true), false);
    LookupElementPresentation presentation = new LookupElementPresentation();
    element.renderElement(presentation);
    assertEquals("(int n)", presentation.getTailText());
    assertEquals("${f()}", insert(element));
    assertEquals("${f}", insert(new FtlCallableLookupElement("size", function(false), true)));
    assertEquals("${f}", insert(new FtlCallableLookupElement("m", new FtlCallableType(true, FtlParameter.EMPTY_ARRAY), false)));
  }
}
