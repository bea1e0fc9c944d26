package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplatePsiInfo;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the JavaScript postfix templates share: how they make expressions, which expression they apply to, and how
 * they wrap it.
 */
public final class JSPostfixTemplateUtils {
  private JSPostfixTemplateUtils() {
  }

  /** Makes JavaScript expressions from text, in the language of the context. */
  public static final PostfixTemplatePsiInfo JS_PSI_INFO = new PostfixTemplatePsiInfo() {
    @Override
    public @NotNull PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix) {
      // The text is parsed in the context so the new expression gets the context's dialect.
      return JSPsiElementFactory.createJSExpression(prefix + context.getText() + suffix, context);
    }
  };

  /** The outermost expression around the context that ends at the caret; none when no expression does. */
  @NotNull
  public static PostfixTemplateExpressionSelector selectorTopmost() {
    return (context, document, offset) -> {
      PsiElement topmost = null;
      // The walk starts at the context even if it is not an expression, then climbs only through
      // expressions. A later match replaces an earlier one, so the outermost wins. With the caret
      // after b in a + b, both b and a + b end there, and a + b is kept.
      for (PsiElement element = context; element instanceof JSExpression || element == context; element = element.getParent()) {
        if (element instanceof JSExpression && element.getTextRange().getEndOffset() == offset) topmost = element;
      }
      // No expression ending at the caret gives an empty list, so the template is not offered.
      return topmost == null ? List.of() : List.of(topmost);
    };
  }

  /**
   * Turns the statement of an expression into if (expression) {}; the caret goes inside the braces. An expression
   * that is not a statement of its own is left as it is.
   */
  @NotNull
  public static Surrounder createIfSurrounder() {
    return (project, editor, elements) -> {
      PsiElement expression = elements[0];
      // Only an expression that is a whole statement is wrapped. Any other gives no range and
      // leaves the text unchanged.
      if (!(expression.getParent() instanceof JSExpressionStatement statement)) return null;
      JSIfStatement ifStatement =
        JSPsiElementFactory.createJSSourceElement("if (" + expression.getText() + ") {\n}", statement, JSIfStatement.class);
      // The caret must come from the element replace returns. The created if statement is a copy
      // that is not in the file.
      JSIfStatement inserted = (JSIfStatement)statement.replace(ifStatement);
      JSBlockStatement block = PsiTreeUtil.getChildOfType(inserted, JSBlockStatement.class);
      // One past the block's start steps over the opening brace, so the caret lands between { and
      // }.
      int caret = block.getTextRange().getStartOffset() + 1;
      return new TextRange(caret, caret);
    };
  }
}
