/*
 * Supplies the declaration range of an SQL definition, trimmed so that it stops where the
 * definition's name ends.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.hint.DeclarationRangeHandler;
import com.intellij.openapi.util.TextRange;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlNameElement;

import org.jetbrains.annotations.NotNull;

public class SqlDeclarationRangeHandler implements DeclarationRangeHandler<SqlDefinition> {
  @Override
  @NotNull
  public TextRange getDeclarationRange(@NotNull SqlDefinition container) {
    SqlNameElement name = container.getNameElement();

    // For a definition spanning 10 to 80 whose name ends at 25, the range is 10 to 25; with no
    // name element it is the whole 10 to 80.
    return name == null ? container.getTextRange() : TextRange.create(container.getTextRange().getStartOffset(), name.getTextRange().getEndOffset());
  }
}
