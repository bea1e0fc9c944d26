package com.intellij.sql.dialects;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.SyntaxTraverser;

import org.jetbrains.annotations.NotNull;

/**
 * How a language's statements are run: which statements hold statements of their own (such as a block) and which nodes
 * are statements. A language without a helper of its own runs each statement whole.
 */
public class EvaluationHelper {
  private static final EvaluationHelper DEFAULT = new EvaluationHelper();

  public static final LanguageExtension<EvaluationHelper> EP = new LanguageExtension<>("com.intellij.sql.evaluationHelper") {
    @Override
    public @NotNull EvaluationHelper forLanguage(@NotNull Language language) {
      // A language with no registered helper gets the default, so callers never receive null.
      EvaluationHelper helper = super.forLanguage(language);
      return helper == null ? DEFAULT : helper;
    }
  };

  /**
   * By default no node holds statements, so nothing is walked into.
   */
  public <E> @NotNull Condition<E> canContainStatements(@NotNull SyntaxTraverser.Api<E> api) {
    return Conditions.alwaysFalse();
  }

  /**
   * By default every node is a statement.
   */
  public <E> @NotNull Condition<E> isStatement(@NotNull SyntaxTraverser.Api<E> api) {
    return Conditions.alwaysTrue();
  }
}
