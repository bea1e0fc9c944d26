/*
 * Parses JSDoc comments in an ECMAScript 6 file and writes each one's stub through DOC_COMMENT. It
 * reads the stub back and requires the stream to be fully consumed. It then checks the tag data
 * the stub keeps, such as the class and const flags, context, browser family, template parameters
 * and alias. It also checks the index entries the stub reports, which an IndexSink records as
 * "generics:" or "module:" strings. A final test checks that shouldCreateStub accepts only
 * comments with tags.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.lang.javascript.psi.stubs.JSDocModulesIndex;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSDocCommentStubImplTest {
  private static JSDocComment comment(String text) {
    // Returns the first JSDoc comment of the parsed text, or null when there is none.
    return PsiTreeUtil.findChildOfType(PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text),
                                       JSDocComment.class);
  }

  /** Parses the comment, writes its stub through the element type and reads it back. */
  private static JSDocCommentStub roundTrip(String text) throws IOException {
    JSDocComment psi = comment(text);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      JSStubElementTypes.DOC_COMMENT.serialize(JSStubElementTypes.DOC_COMMENT.createStub(psi, null), out);
    }
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    JSDocCommentStub stub = JSStubElementTypes.DOC_COMMENT.deserialize(in, null);
    // After deserializing, the next read must be end of stream (-1), so the reader consumes
    // exactly the bytes the writer produced; a field written but not read would fail here.
    assertEquals(-1, in.read(), "everything written is read");
    return stub;
  }

  private static List<String> occurrences(JSDocCommentStub stub) {
    List<String> result = new ArrayList<>();
    // Each occurrence is recorded as a prefix for its index key plus the value, in call order;
    // "?:" marks any other key.
    stub.index(new IndexSink() {
      @Override
      public <Psi, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
        result.add((indexKey == JSGenericsIndex.KEY ? "generics:" : indexKey == JSDocModulesIndex.KEY ? "module:" : "?:") + value);
      }
    });
    return result;
  }

  @Test
  void aClassCommentKeepsItsTagsAndIsIndexedUnderItsClassAndModule() throws IOException {
    JSDocCommentStub stub = roundTrip("""
      /**
       * A map.
       * @constructor Dictionary
       * @template {string} K, V
       * @static
       * @const
       * @alias Dict
       * @module collections/dict
       */""");
    assertTrue(stub.isClassExplicitly());
    assertTrue(stub.hasConstTag());
    assertFalse(stub.hasInterfaceTag());
    // @static gives the STATIC context, and without a @browser tag the family is ANY.
    assertEquals(JSContext.STATIC, stub.getJSContext());
    assertEquals(JSDocComment.BrowserFamily.ANY, stub.getBrowserFamily());
    // The "{string}" constraint applies to both names in "K, V", giving two pairs with the same
    // constraint.
    assertEquals(List.of(Pair.create("K", "string"), Pair.create("V", "string")), stub.getGenericParameters());
    assertEquals("Dict", stub.getAlias());
    // The generics entry uses the @constructor name "Dictionary" and not the alias "Dict"; the
    // module entry uses the @module path as written.
    assertEquals(List.of("generics:Dictionary", "module:collections/dict"), occurrences(stub));
    JSDocComment psi = stub.createPsi();
    assertTrue(psi.isClassExplicitly());
    assertEquals("Dict", psi.getAlias());
  }

  @Test
  void genericsOfATypedefAreIndexedUnderItsNameAndWithoutANameNotAtAll() throws IOException {
    JSDocCommentStub typedef = roundTrip("/** @typedef {Object} Box\n * @template T\n * @browser gecko */");
    // A template without a constraint is kept with a null second element.
    assertEquals(List.of(Pair.create("T", null)), typedef.getGenericParameters());
    assertEquals(JSDocComment.BrowserFamily.GECKO, typedef.getBrowserFamily());
    assertFalse(typedef.isClassExplicitly());
    // With no constructor, the generics entry uses the @typedef name "Box".
    assertEquals(List.of("generics:Box"), occurrences(typedef));

    JSDocCommentStub unnamed = roundTrip("/** @template T */");
    assertEquals(1, unnamed.getGenericParameters().size());
    // Without a naming tag, the template parameter is still stored but no index entry is made.
    assertEquals(List.of(), occurrences(unnamed));
    assertNull(unnamed.getAlias());
  }

  @Test
  void onlyACommentWithTagsGetsAStub() {
    // The only "@" here sits inside a word of plain text, which is not counted as a tag, so no
    // stub is created.
    assertFalse(JSStubElementTypes.DOC_COMMENT.shouldCreateStub(comment("/** Just text, mail me at a@b.c */").getNode()));
    assertTrue(JSStubElementTypes.DOC_COMMENT.shouldCreateStub(comment("/** @interface */").getNode()));
  }
}
