/*
 * Checks when the automatic completion popup is suppressed in JavaScript and TypeScript: YES means
 * skip it, UNSURE means the policy does not force a skip. Each case parses the text in a dialect
 * and asks the policy at the first occurrence of a mark.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.ThreeState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSAutoCompletionPopupPolicyTest {
  private static final JSAutoCompletionPopupPolicy POLICY = new JSAutoCompletionPopupPolicy();

  /** Whether the popup is skipped at the first occurrence of the mark in the text, parsed in the dialect. */
  private static ThreeState skipAt(Language dialect, String text, String mark) {
    // Every file is named a.js; the dialect passed in, not the extension, sets the language.
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", dialect, text);
    // indexOf gives -1 when the mark is absent, so each mark must occur in the text.
    int offset = text.indexOf(mark);
    return POLICY.shouldSkipAutopopup(file.findElementAt(offset), file, offset);
  }

  private static ThreeState skipAt(String text, String mark) {
    return skipAt(JavaScriptSupportLoader.ECMA_SCRIPT_6, text, mark);
  }

  @Test
  void literalsSkipTheirPopupUnlessTheyAreTypedInitializers() {
    assertEquals(ThreeState.YES, skipAt("var v = 'a';", "'a'"));
    // A string assigned to a variable declared as string is not skipped.
    assertEquals(ThreeState.UNSURE, skipAt(JavaScriptSupportLoader.TYPESCRIPT, "let v: string = 'a';", "'a'"));
    // The right operand of a concatenation is an untyped literal and is skipped.
    assertEquals(ThreeState.YES, skipAt("'a' + 'b';", "'b'"));
    assertEquals(ThreeState.YES, skipAt("42;", "42"));
  }

  @Test
  void commentsSkipTheirPopupExceptOnJsDocTagNames() {
    assertEquals(ThreeState.YES, skipAt("// a\n", "a"));
    // On a JSDoc tag name such as @pa the popup is not skipped, unlike in a plain line comment.
    assertEquals(ThreeState.UNSURE, skipAt("/** @pa */\nf();", "@pa"));
  }

  @Test
  void propertyNamesSkipTheirPopupOutsideInterfacesAndShortNamesOfModernCode() {
    // Plain JavaScript with a // @flow header does not skip the popup before a short property
    // name.
    assertEquals(ThreeState.UNSURE, skipAt(JavascriptLanguage.INSTANCE, "// @flow\no = {a: 1};", "a:"));
    assertEquals(ThreeState.UNSURE, skipAt("o = {a: 1, 'b': 2};", "a:"));
    // A quoted property name in an object literal is skipped, while in an interface it is not.
    assertEquals(ThreeState.YES, skipAt("o = {a: 1, 'b': 2};", "'b'"));
    assertEquals(ThreeState.UNSURE, skipAt(JavaScriptSupportLoader.TYPESCRIPT, "interface I { 'a': string }", "'a'"));
  }
}
