/*
 * Tests doc comments in parsed JavaScript files. The tests check tag and tag value splitting,
 * references from @param, reading an @alias as a namespace, and when completion pops up inside a
 * comment. They also check recovery when the comment is unterminated or a type brace is left open,
 * that only an at sign starting a line begins a tag, and how the lexer treats comment content
 * alone. The texts helper maps elements to their text in order. The leaf helper returns the first
 * leaf, in document order, whose text matches exactly, and throws an AssertionError naming the
 * text when there is none.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JSDocLexer;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.completion.JSAutoCompletionPopupPolicy;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ThreeState;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSDocCommentElementTypeTest {
  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
  }

  private static List<String> texts(Iterable<? extends PsiElement> elements) {
    List<String> result = new ArrayList<>();
    for (PsiElement element : elements) result.add(element.getText());
    return result;
  }

  private static PsiElement leaf(PsiElement root, String text) {
    // Walks leaves from the deepest first one forward through nextLeaf, so the first match in
    // document order wins.
    for (PsiElement leaf = PsiTreeUtil.getDeepestFirst(root); leaf != null; leaf = PsiTreeUtil.nextLeaf(leaf)) {
      if (leaf.getText().equals(text)) return leaf;
    }
    throw new AssertionError(text);
  }

  @Test
  void docCommentOfAParsedFileHasItsTagsAndTheEvaluatorReadsTheAlias() {
    String text = "/**\n * Makes a point.\n * @param {number} x the left\n * @alias geo.Point\n */\nfunction f(x) {}";
    PsiFile file = parse(text);
    // The parse keeps every character of the source.
    assertEquals(text, file.getText());
    JSDocComment comment = assertInstanceOf(JSDocComment.class, file.getFirstChild());
    assertSame(JSStubElementTypes.DOC_COMMENT, comment.getNode().getElementType());
    // Each tag's text runs from its at sign to the end of its line, excluding the newline and the
    // next line's asterisk.
    assertEquals(List.of("@param {number} x the left", "@alias geo.Point"),
                 texts(PsiTreeUtil.findChildrenOfType(comment, JSDocTag.class)));
    // The values are the parameter name and the alias; the braced type is not a tag value.
    assertEquals(List.of("x", "geo.Point"), texts(PsiTreeUtil.findChildrenOfType(comment, JSDocTagValue.class)));
    // The first tag, @param, refers by the name x.
    assertEquals("x", PsiTreeUtil.findChildOfType(comment, JSDocTag.class).getReference().getCanonicalText());

    JSFunction function = PsiTreeUtil.findChildOfType(file, JSFunction.class);
    // The @alias value is read as a namespace whose qualified name is geo.Point.
    JSNamespace alias = assertInstanceOf(JSNamespace.class, JSTypeEvaluator.findAliasTypeFromDocComment(function));
    assertEquals("geo.Point", alias.getQualifiedName().getQualifiedName());

    // Completion pops up on a tag name and a tag's value, not in the description.
    JSAutoCompletionPopupPolicy policy = new JSAutoCompletionPopupPolicy();
    // Each check passes offset 0; only the leaf differs.
    assertEquals(ThreeState.UNSURE, policy.shouldSkipAutopopup(leaf(comment, "@param"), file, 0));
    assertEquals(ThreeState.UNSURE, policy.shouldSkipAutopopup(leaf(comment, "number"), file, 0));
    assertEquals(ThreeState.UNSURE, policy.shouldSkipAutopopup(leaf(comment, "x"), file, 0));
    assertEquals(ThreeState.YES, policy.shouldSkipAutopopup(leaf(comment, "point."), file, 0));
  }

  @Test
  void paramTagResolvesToTheParameterOfItsName() {
    // The comment sits right before the function, whose single parameter a is the resolve target.
    PsiFile file = parse("/** @param a */ function f(a) {}");
    JSDocTag tag = PsiTreeUtil.findChildOfType(file, JSDocTag.class);
    assertSame(PsiTreeUtil.findChildOfType(file, JSParameter.class), tag.getReference().resolve());
  }

  @Test
  void unterminatedCommentAndUnclosedTypeKeepTheirTextAndTags() {
    // The comment is never closed and the type's brace is never closed, so the comment runs to the
    // end of the file.
    String text = "f();\n/** @type {string\n * @const";
    PsiFile file = parse(text);
    assertEquals(text, file.getText());
    JSDocComment comment = PsiTreeUtil.findChildOfType(file, JSDocComment.class);
    assertEquals("/** @type {string\n * @const", comment.getText());
    // The open brace does not swallow the next line: @const is still a tag of its own.
    assertEquals(List.of("@type {string", "@const"), texts(PsiTreeUtil.findChildrenOfType(comment, JSDocTag.class)));
    // Exactly one error is reported, for the missing closing brace.
    assertEquals(List.of("} expected"), PsiTreeUtil.findChildrenOfType(comment, PsiErrorElement.class).stream()
      .map(PsiErrorElement::getErrorDescription).toList());
    assertTrue(comment.hasConstTag());
  }

  @Test
  void onlyLineStartingAtsAreTagsAndAnEmptyBlockCommentIsNoDocComment() {
    PsiFile file = parse("/**/ /** Mail a@b.c, see {@link g} */ g();");
    PsiComment empty = assertInstanceOf(PsiComment.class, file.getFirstChild());
    // The empty comment is an ordinary C-style comment token, not a doc comment.
    assertEquals(JSTokenTypes.C_STYLE_COMMENT, empty.getTokenType());
    JSDocComment comment = PsiTreeUtil.findChildOfType(file, JSDocComment.class);
    assertTrue(PsiTreeUtil.findChildrenOfType(comment, JSDocTag.class).isEmpty());
    // A doc comment with no tags gets no stub.
    assertFalse(JSStubElementTypes.DOC_COMMENT.shouldCreateStub(comment.getNode()));

    // The content of a comment alone: its /** and */ are text.
    JSDocLexer lexer = new JSDocLexer(true);
    lexer.start("/** @see x */");
    List<Object> tokens = new ArrayList<>();
    for (; lexer.getTokenType() != null; lexer.advance()) tokens.add(lexer.getTokenType());
    assertEquals(JSDocTokenTypes.DOC_COMMENT_DATA, tokens.get(0));
    assertFalse(tokens.contains(JSDocTokenTypes.DOC_TAG_NAME));
    assertFalse(tokens.contains(JSDocTokenTypes.DOC_COMMENT_END));
  }
}
