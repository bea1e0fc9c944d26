/*
 * Tests WebSymbolsHtmlDocumentationProvider with hand-built PSI: minimal XML tag and attribute
 * elements whose descriptors wrap web symbols. The symbols come from a record whose components act
 * as the WebSymbol getters. The provider first picks the element to document from a context leaf
 * and a caret offset, then builds that element's HTML documentation and documentation URLs from
 * its symbol. The attribute test shows that, for a name split into segments, the segment under the
 * caret decides which symbols are documented.
 */
package com.intellij.javascript.web.codeInsight.html.documentation;

import com.intellij.javascript.web.codeInsight.html.attributes.WebSymbolAttributeDescriptor;
import com.intellij.javascript.web.codeInsight.html.elements.WebSymbolElementDescriptor;
import com.intellij.javascript.web.symbols.WebSymbol;
import com.intellij.javascript.web.symbols.WebSymbolNameSegment;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class WebSymbolsHtmlDocumentationProviderTest {
  /**
   * Element types that give the stub tag and attribute their node type.
   */
  private static final IElementType TAG = new IElementType("XML_TAG", null);
  private static final IElementType ATTRIBUTE = new IElementType("XML_ATTRIBUTE", null);

  /**
   * Components are named after the WebSymbol getters, so the record's generated accessors
   * implement those methods directly.
   */
  private record Symbol(@NotNull String getName, String getDescription, String getDocUrl, String getLibrary,
                        @NotNull Map<String, String> getDescriptionSections, boolean getDeprecated) implements WebSymbol {
    /**
     * A symbol with only a name and a description: no URL, no library, no sections and not
     * deprecated.
     */
    Symbol(String name, String description) {
      this(name, description, null, null, Map.of(), false);
    }
  }

  private static class Tag extends CompositePsiElement implements XmlTag {
    private final XmlElementDescriptor myDescriptor;

    Tag(WebSymbol symbol, String name) {
      super(TAG);
      myDescriptor = new WebSymbolElementDescriptor(symbol);
      // The name leaf is the last child, so getName and the test's getLastChild both reach it.
      rawAddChildren(new LeafPsiElement(XmlTokenType.XML_START_TAG_START, "<"), new LeafPsiElement(XmlTokenType.XML_NAME, name));
    }

    @Override
    public XmlElementDescriptor getDescriptor() {
      return myDescriptor;
    }

    @Override
    public String getName() {
      return getLastChild().getText();
    }
  }

  private static class Attribute extends CompositePsiElement implements XmlAttribute {
    private final XmlAttributeDescriptor myDescriptor;

    Attribute(WebSymbol symbol, String name) {
      super(ATTRIBUTE);
      myDescriptor = new WebSymbolAttributeDescriptor(symbol);
      // The name leaf is the only child, so it is both the first and the last child.
      rawAddChildren(new LeafPsiElement(XmlTokenType.XML_NAME, name));
    }

    @Override
    public XmlTag getParent() {
      // No enclosing tag, so the attribute stands on its own.
      return null;
    }

    @Override
    public XmlAttributeDescriptor getDescriptor() {
      return myDescriptor;
    }

    @Override
    public String getName() {
      return getLastChild().getText();
    }
  }

  private final WebSymbolsHtmlDocumentationProvider myProvider = new WebSymbolsHtmlDocumentationProvider();
  private final Editor myEditor = () -> null;
  private final PsiFile myFile = new PsiFile() {
  };

  private PsiElement documented(PsiElement context, int offset) {
    return myProvider.getCustomDocumentationElement(myEditor, myFile, context, offset);
  }

  @Test
  void documentsTheSymbolOfATagName() {
    Symbol button = new Symbol("my-button", "<p>A button.", "https://ui.example/button", "ui-kit@1.0",
                               Map.of("Slots", "<p>default"), true);
    Tag tag = new Tag(button, "my-button");
    // Offset 3 lies inside the tag name, so the provider returns a named element for the symbol,
    // with the tag as its parent.
    PsiElement element = documented(tag.getLastChild(), 3);

    assertEquals("my-button", ((PsiNamedElement)element).getName());
    assertSame(tag, element.getParent());
    // The symbol's documentation URL is the only one returned.
    assertEquals(List.of("https://ui.example/button"), myProvider.getUrlFor(element, null));
    // Expected order: the name as the definition, the description as content, a row for each
    // description section, then the Deprecated row and the Library row.
    assertEquals("<div class='definition'><pre>my-button</pre></div>\n" +
                 "<div class='content'>\n<p>A button.\n</div>" +
                 "<table class='sections'>\n" +
                 "<tr><td valign='top' class='section'><p>Slots:</td><td valign='top'><p>default</td>\n" +
                 "<tr><td valign='top' class='section'><p>Deprecated</td>\n" +
                 "<tr><td valign='top' class='section'><p>Library:</td><td valign='top'><p>ui-kit@1.0</td>\n" +
                 "</table>", myProvider.generateDoc(element, null));

    // A symbol given through a lookup item, with no description, URL or sections, yields no
    // documentation and an empty URL list.
    PsiElement bare = myProvider.getDocumentationElementForLookupItem(null, new kotlin.Pair<>(new Symbol("x", null), null), tag);
    assertNull(myProvider.generateDoc(bare, null));
    assertEquals(List.of(), myProvider.getUrlFor(bare, null));
  }

  @Test
  void documentsTheSymbolsOfTheAttributeNamePartUnderTheCaret() {
    Symbol on = new Symbol("v-on", "<p>Listens.");
    Symbol plain = new Symbol("click", null);
    Symbol described = new Symbol("click", "<p>A click.");
    WebSymbol attribute = new WebSymbol() {
      @Override
      public @NotNull String getName() {
        return "v-on:click";
      }

      @Override
      public @NotNull List<WebSymbolNameSegment> getNameSegments() {
        // Segment 0 to 4 covers v-on and 5 to 10 covers click, so the colon at 4 is in neither.
        // The second segment has two symbols, and only the second of them has a description.
        return List.of(new WebSymbolNameSegment(0, 4, List.of(on)), new WebSymbolNameSegment(5, 10, List.of(plain, described)));
      }
    };
    Attribute element = new Attribute(attribute, "v-on:click");

    // Offset 2 is inside v-on, so that symbol's description is shown.
    assertTrue(myProvider.generateDoc(documented(element.getFirstChild(), 2), null).contains("<p>Listens."));
    // Offset 7 is inside click, and the documentation shows the click symbol that has a
    // description.
    assertTrue(myProvider.generateDoc(documented(element.getFirstChild(), 7), null).contains("<pre>click</pre></div>\n<div class='content'>\n<p>A click."));
    // Offset 20 is past the end of the name and in no segment, so there is nothing to document.
    assertNull(documented(element.getFirstChild(), 20));
  }
}
