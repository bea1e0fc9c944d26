/*
 * Tests escapeIfNeeded. With escaping on, the wrapped element's insert handler rewrites each '$'
 * of the inserted name as "\$" in the document. With escaping off, the very same collection comes
 * back.
 */
package com.intellij.jpa.util;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class OrmCompletionUtilTest {
  @Test
  void insertedNameHasItsDollarsEscaped() {
    Collection<LookupElement> escaped = OrmCompletionUtil.escapeIfNeeded(List.of(LookupElementBuilder.create("Outer$Inner")), true);
    LookupElementBuilder item = (LookupElementBuilder)escaped.iterator().next();
    Document document = new DocumentImpl("val x = \"Outer$Inner\"");
    // Offsets 9 to 20 span Outer$Inner: `val x = "` is 9 characters and the name is 11 more. The
    // handler edits only that range.
    item.getInsertHandler().handleInsert(new InsertionContext(document, 9, 20), item);
    assertEquals("val x = \"Outer\\$Inner\"", document.getText());
  }

  @Test
  void withoutEscapingTheElementsAreLeftAsTheyAre() {
    List<LookupElement> elements = List.of(LookupElementBuilder.create("a$b"));
    // assertSame checks that no copy is made when escaping is off.
    assertSame(elements, OrmCompletionUtil.escapeIfNeeded(elements, false));
  }
}
