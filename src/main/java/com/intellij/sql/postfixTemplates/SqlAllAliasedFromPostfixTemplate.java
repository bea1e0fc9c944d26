/*
 * Builds a select that lists the columns of the table under the caret, each with its own alias.
 * The table type comes from SqlAllFromPostfixTemplate.getTableType. The comma-joined column list
 * is split and trimmed, and each column gets an alias that is recorded so later columns avoid it.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.sql.SqlNamesGenerator;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.intentions.SqlExpandColumnListIntention;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.impl.SqlImplUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlAllAliasedFromPostfixTemplate extends SqlSelectPostfixTemplateBase {
  protected SqlAllAliasedFromPostfixTemplate(@Nullable PostfixTemplateProvider provider) {
    super("afrom", "select [c1 as a1, ...] from authors", provider);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    element = unwrapElement(element);
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(element);
    SqlTableType type = SqlAllFromPostfixTemplate.getTableType(element, dialect);
    // With no table type, falls back to the same string the from template uses, with a completion
    // slot for the columns.
    if (type == null) return "select $complete0$$END$ from $expr$";
    String list = SqlExpandColumnListIntention.getAllColumnsList(element.getProject(), element, type, dialect);
    // aliases already handed out, so each suggested alias stays unique
    Set<String> existingNames = new HashSet<>();
    // Effectively final copy, since element is reassigned above and the lambda may only capture
    // effectively final locals.
    PsiElement finalElement = element;
    NamingService namingService = NamingServices.getNamingService(SqlImplUtil.getDbms(element));
    String columnsWithAliases = StringUtil.split(list, ",", true).stream()
      .map(String::trim)
      .map(c -> {
        // The alias is suggested from the unquoted name, while the column text itself is kept as
        // written in the output.
        String name = SqlNamesGenerator.suggestAliasName(finalElement, existingNames, namingService.unquoteIdentifier(c));
        // Adding the name before the next column is mapped is what lets the next suggestion avoid
        // it.
        existingNames.add(name);
        return c + " as " + name;
      }).collect(Collectors.joining(", "));
    return "select "
           + columnsWithAliases
           + " from $expr$$END$";
  }

  @Override
  protected int getCompletionPositionsCount(@NotNull PsiElement element) {
    return 0;
  }
}
