/*
 * Turns a database symbol into a completion item and adds it to the result at a priority. The text
 * is either the given lookup string, or the symbol's name quoted by the dialect, with its parent's
 * quoted name and a dot first when qualified. Tables and columns get their icon. The short
 * overload passes no lookup string and no place, so its text is always built from the name.
 */
package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlReferenceExpression;
import icons.DatabaseIcons;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * Helpers of SQL completion.
 */
public final class SqlCompletionUtil {
  private SqlCompletionUtil() {
  }

  /** Offers the symbol by its name, quoted as the dialect needs it, with its parent's name first when {@code qualified}. */
  public static void addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                      @Nullable DasSymbol symbol,
                                      @Nullable Project project,
                                      @NotNull CompletionResultSet result,
                                      boolean qualified,
                                      int priority,
                                      @NotNull Dbms dbms) {
    addLookupElement(dialect, dbms, symbol, null, project, result, qualified, priority, null);
  }

  /**
   * Offers the symbol: by the given text, else by its name quoted as the dialect needs it, with its parent's name
   * first when {@code qualified}.
   */
  public static void addLookupElement(@NotNull SqlLanguageDialectEx dialect,
                                      @NotNull Dbms dbms,
                                      @Nullable DasSymbol symbol,
                                      @Nullable String lookupString,
                                      @Nullable Project project,
                                      @NotNull CompletionResultSet result,
                                      boolean qualified,
                                      int priority,
                                      @Nullable SqlReferenceExpression place) {
    // A null symbol adds nothing, so callers may pass an unresolved symbol as it is.
    if (symbol == null) return;
    String text = lookupString;
    // A given lookup string is used exactly as given: it is neither quoted nor qualified, whatever
    // qualified says.
    if (text == null) {
      text = dialect.quoteIdentifier(project, symbol.getName(), symbol.getKind());
      // A symbol without a model object has no parent and so stays unqualified.
      DasObject parent = symbol.getDasObject() == null ? null : symbol.getDasObject().getDasParent();
      // The root is never named, so one level of parent is enough: a table orders under a schema
      // sales gives sales.orders, if the dialect quotes neither name. A table directly under the
      // root stays orders.
      if (qualified && parent != null && parent.getKind() != ObjectKind.ROOT) {
        text = dialect.quoteIdentifier(project, parent.getName(), parent.getKind()) + "." + text;
      }
    }
    // Only tables and columns get an icon; every other kind is shown without one.
    Icon icon = symbol.getKind() == ObjectKind.TABLE ? DatabaseIcons.Table : symbol.getKind() == ObjectKind.COLUMN ? DatabaseIcons.Col : null;
    // A higher priority sorts the item earlier among the results.
    result.addElement(PrioritizedLookupElement.withPriority(LookupElementBuilder.create(text).withIcon(icon), priority));
  }
}
