/*
 * Tests the editor for editable JavaScript postfix templates and which expressions such a template
 * offers. createTemplate copies the language level, template text, conditions and topmost flag
 * from the template last passed to setTemplate. With none set, it falls back to the DEFAULT level,
 * no conditions and topmost false. getExpressions lists the expressions ending at the offset,
 * innermost first, keeps only the outermost when topmost is set, and filters by the conditions. A
 * file marked @flow gets the same expressions as the TypeScript file, both for the ES6-level
 * template and for the ES5-level template with a condition.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JavaScriptPostfixTemplateEditorTest {
  /**
   * A provider with no templates and no terminal characters; only its identity is checked, by
   * assertSame below.
   */
  private static final PostfixTemplateProvider PROVIDER = new PostfixTemplateProvider() {
    @Override
    public @NotNull Set<PostfixTemplate> getTemplates() {
      return Set.of();
    }

    @Override
    public boolean isTerminalSymbol(char currentChar) {
      return false;
    }
  };

  /**
   * The component is named getPresentableName so its accessor implements that interface method;
   * record equality lets Set.of(outer) match the copied conditions.
   */
  private record Condition(String getPresentableName, Class<?> kind) implements PostfixTemplateExpressionCondition<JSExpression> {
    @Override
    public boolean value(@NotNull JSExpression element) {
      // A condition accepts an expression when it is an instance of the given class.
      return kind.isInstance(element);
    }
  }

  /** The leaf x of the text, parsed in the dialect. */
  private static PsiElement x(Language dialect, String text) {
    // findElementAt at the first 'x' gives the leaf token, whose parent is the expression x.
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", dialect, text).findElementAt(text.indexOf('x'));
  }

  @Test
  void editsTheLanguageLevelOfATemplateAndKeepsItsTextConditionsAndTopmostFlag() {
    Condition outer = new Condition("outer", JSPrefixExpression.class);
    JavaScriptPostfixTemplateEditor editor = new JavaScriptPostfixTemplateEditor(PROVIDER);
    editor.setTemplate(new JavaScriptEditablePostfixTemplate("log", "log", "console.log($EXPR$)", "", JSLanguageLevel.ES5,
                                                             Set.of(outer), true, PROVIDER));
    // The new id and name are given here; everything else is taken from the template set above.
    JavaScriptEditablePostfixTemplate copy = (JavaScriptEditablePostfixTemplate)editor.createTemplate("log2", "log2");

    assertEquals(JSLanguageLevel.ES5, copy.getLevel());
    assertEquals("console.log($EXPR$)", copy.getLiveTemplate().getString());
    assertEquals(Set.of(outer), copy.getExpressionConditions());
    assertTrue(copy.isUseTopmostExpression());
    assertSame(PROVIDER, copy.getProvider());

    // Clearing the template makes createTemplate build one from defaults.
    editor.setTemplate(null);
    JavaScriptEditablePostfixTemplate fresh = (JavaScriptEditablePostfixTemplate)editor.createTemplate("n", "n");
    assertEquals(JSLanguageLevel.DEFAULT, fresh.getLevel());
    assertEquals(Set.of(), fresh.getExpressionConditions());
    assertFalse(fresh.isUseTopmostExpression());
  }

  @Test
  void appliesToTheExpressionsEndingAtTheCaretThatMeetAConditionAtTheTemplatesLevel() {
    // In "!x" the leaf is x, its parent is the expression x (inner) and its grandparent is the
    // prefix expression !x (outer).
    PsiElement context = x(JavaScriptSupportLoader.TYPESCRIPT, "!x");
    PsiElement inner = context.getParent();
    PsiElement outer = inner.getParent();
    DocumentImpl document = new DocumentImpl("!x");

    JavaScriptEditablePostfixTemplate any = new JavaScriptEditablePostfixTemplate("a", "a", "$EXPR$", "", JSLanguageLevel.ES6, Set.of(), false, PROVIDER);
    // Both expressions end at offset 2, listed inner first; at offset 1 neither ends, so the list
    // is empty.
    assertEquals(List.of(inner, outer), any.getExpressions(context, document, 2));
    assertEquals(List.of(), any.getExpressions(context, document, 1));
    JavaScriptEditablePostfixTemplate topmost = new JavaScriptEditablePostfixTemplate("t", "t", "$EXPR$", "", JSLanguageLevel.ES6, Set.of(), true, PROVIDER);
    // With the topmost flag, only the outermost expression ending at the offset is kept.
    assertEquals(List.of(outer), topmost.getExpressions(context, document, 2));
    JavaScriptEditablePostfixTemplate onlyOuter = new JavaScriptEditablePostfixTemplate("o", "o", "$EXPR$", "", JSLanguageLevel.ES5,
                                                                                         Set.of(new Condition("outer", JSPrefixExpression.class)), false, PROVIDER);
    // The condition keeps only the prefix expression.
    assertEquals(List.of(outer), onlyOuter.getExpressions(context, document, 2));

    // a Flow file is ECMAScript 6 with types: ECMAScript 6 templates apply
    PsiElement inFlow = x(JavascriptLanguage.INSTANCE, "// @flow\n!x");
    // "// @flow\n" is 9 characters, so "!x" ends at offset 9 + 2 = 11.
    assertEquals(List.of(inFlow.getParent(), inFlow.getParent().getParent()), any.getExpressions(inFlow, document, 11));
    assertEquals(List.of(inFlow.getParent().getParent()), onlyOuter.getExpressions(inFlow, document, 11));
  }
}
