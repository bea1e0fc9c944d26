package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The postfix templates of SQL: cast, from, cfrom and afrom.
 */
public class SqlPostfixTemplateProvider implements PostfixTemplateProvider {
  /**
   * Insertion order is kept, so the templates are offered in the order they are added.
   */
  private final Set<PostfixTemplate> myTemplates = new LinkedHashSet<>();

  public SqlPostfixTemplateProvider() {
    myTemplates.add(new SqlCastPostfixTemplate(this));
    myTemplates.add(new SqlFromPostfixTemplate(this));
    myTemplates.add(new SqlAllFromPostfixTemplate(this));
    myTemplates.add(new SqlAllAliasedFromPostfixTemplate(this));
  }

  @Override
  public @NotNull Set<PostfixTemplate> getTemplates() {
    return myTemplates;
  }

  @Override
  public boolean isTerminalSymbol(char currentChar) {
    // A '.' ends the template key, as in orders.cfrom.
    return currentChar == '.';
  }

  /** The dialect IDs of a template, in a stable order, as they are stored. */
  public static @NotNull String serializeDialects(@NotNull Collection<String> dialects) {
    // Sorted and free of duplicates: {oracle, mysql, mysql} gives "mysql,oracle". The same set of
    // IDs always gives the same string.
    return String.join(",", new TreeSet<>(dialects));
  }
}
