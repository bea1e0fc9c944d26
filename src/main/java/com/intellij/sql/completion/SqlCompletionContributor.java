package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.completion.providers.SqlJoinSmartCompletionProvider;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completion in SQL files: tables to join and their join conditions from the foreign keys of the model.
 */
public class SqlCompletionContributor extends CompletionContributor {
  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // Every completion call runs the join provider with a fresh context; no filtering by place
    // happens here.
    new SqlJoinSmartCompletionProvider().addCompletionVariants(parameters, new ProcessingContext(), result);
  }

  /** The table of the model a table reference names; null for anything else. */
  public static @Nullable DasTable retrieveTable(@Nullable PsiElement element) {
    if (!(element instanceof SqlReferenceExpression)) return null;
    // An unresolved reference gives null.
    DasSymbol symbol = ((SqlReferenceExpression)element).resolveSymbol();
    DasObject object = symbol == null ? null : symbol.getDasObject();
    // Other objects, such as columns or schemas, give null.
    return object instanceof DasTable ? (DasTable)object : null;
  }
}
