/*
 * Exercises the CSS Emmet resolver: splitting an abbreviation's value part, reading vendor-prefix
 * letters, and expanding an abbreviation. An expansion yields a property node or a
 * single-declaration template node, whose declaration text is rendered against a stub editor.
 */
package com.intellij.codeInsight.template.emmet.resolver;

import com.intellij.codeInsight.template.CustomTemplateCallback;
import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.codeInsight.template.emmet.configuration.CssPrefixInfo;
import com.intellij.codeInsight.template.emmet.nodes.CssPropertyEmmetNode;
import com.intellij.codeInsight.template.emmet.nodes.CssPropertyTemplateEmmetNode;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssEmmetResolverTest {
  private final CssEmmetResolver resolver = new CssEmmetResolver();

  /** An editor whose caret stands at the end of the text. */
  private static Editor editor(String text) {
    // Only the document and caret are stubbed; each call makes a new document, and moveToOffset
    // does nothing, so the caret stays at the text's end.
    return new Editor() {
      @Override
      public Document getDocument() {
        return new DocumentImpl(text);
      }

      @Override
      public CaretModel getCaretModel() {
        return new CaretModel() {
          @Override
          public int getOffset() {
            return text.length();
          }

          @Override
          public void moveToOffset(int offset) {
          }
        };
      }
    };
  }

  @Test
  void valuesAndPrefixesAreReadOutOfTheAbbreviation() {
    // A second dash is read as a minus sign, so "10--20" gives 10 and -20; "#f" is widened to six
    // hex digits and "#t" stands for transparent.
    assertEquals(List.of("10", "-20", "#ffffff", "transparent"), resolver.parseValues("10--20#f#t"));
    // The letters between the leading dash and the next dash pick the prefixes, here w and m.
    CssPrefixInfo prefixed = resolver.extractPrefixes("-wm-trf");
    assertEquals("trf", prefixed.getPropertyName());
    assertEquals(EnumSet.of(CssPrefix.WEBKIT, CssPrefix.MOZILLA), prefixed.getEnabledPrefixes());
    // A letter that names no prefix means every prefix, and the name starts after the dash.
    assertEquals(EnumSet.allOf(CssPrefix.class), resolver.extractPrefixes("-trf").getEnabledPrefixes());
  }

  @Test
  void knownPropertiesAndSingleDeclarationTemplatesExpand() {
    CustomTemplateCallback callback = new CustomTemplateCallback(null, List.of(new TemplateImpl("m", "margin: $END$;", "CSS")));

    // A fractional number gets the em unit, and a trailing ! adds important.
    CssPropertyEmmetNode property = (CssPropertyEmmetNode)resolver.expand("width1.5!", null, callback);
    assertEquals("width: 1.5em !important;", property.getDeclarations(editor(""), ";"));
    // A property that takes plain numbers gets no unit; the prefixed copy comes first.
    CssPropertyEmmetNode unitless = (CssPropertyEmmetNode)resolver.expand("-w-opacity5", null, callback);
    assertEquals("-webkit-opacity: 5;opacity: 5;", unitless.getDeclarations(editor(""), ";"));

    // The m template fills its value slot with both numbers, each given px.
    CssPropertyTemplateEmmetNode template = (CssPropertyTemplateEmmetNode)resolver.expand("m10-20", null, callback);
    assertEquals("margin: 10px 20px;", template.getDeclarations(editor(""), ";"));

    // An unknown name and a name with no value after the colon both expand to nothing.
    assertNull(resolver.expand("qq10", null, callback));
    assertNull(resolver.expand("m:", null, callback));
  }
}
