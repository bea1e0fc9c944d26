package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.JavaLikeQuoteHandler;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.impl.SqlStringTokenElement;

/**
 * The quotes of SQL strings: a string literal splits into two joined by ||; in T-SQL, whose strings join with +, by +.
 */
public class SqlQuoteHandler implements JavaLikeQuoteHandler {
  @Override
  public String getStringConcatenationOperatorRepresentation() {
    // || is standard SQL concatenation; T-SQL overrides it in its subclass.
    return "||";
  }

  @Override
  public boolean canBeConcatenated(PsiElement token) {
    // Only SQL string tokens are split; other tokens stay whole.
    return token instanceof SqlStringTokenElement;
  }

  /** The quotes of T-SQL strings, which join with +. */
  public static class Tsql extends SqlQuoteHandler {
    @Override
    public String getStringConcatenationOperatorRepresentation() {
      // T-SQL joins strings with + rather than ||.
      return "+";
    }
  }
}
