/*
 * Base inline handler enabled for the plain SQL language and for every SQL dialect language, while
 * subclasses supply the element check and the inlining.
 */
package com.intellij.sql.refactoring.inline;

import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlLanguage;

public abstract class SqlInlineActionHandler extends InlineActionHandler {
  @Override
  public boolean isEnabledForLanguage(Language l) {
    return l instanceof SqlLanguage || l instanceof SqlLanguageDialect;
  }
}
