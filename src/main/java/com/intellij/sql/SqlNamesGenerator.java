package com.intellij.sql;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Locale;

/**
 * Makes up names for SQL code.
 */
public final class SqlNamesGenerator {
  private SqlNamesGenerator() {
  }

  /**
   * An alias for the name: the first letter of each of its words (author_name, authorName: an), lower case, with a
   * number added when the alias is taken.
   */
  public static @NotNull String suggestAliasName(@Nullable PsiElement context, @NotNull Collection<String> existingNames, @NotNull String name) {
    StringBuilder base = new StringBuilder();
    boolean wordStart = true;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c)) {
        wordStart = true;
        continue;
      }
      // A word starts after a character that is not a letter or digit, or at a change from lower
      // to upper case. Digits add nothing, and neither does an upper case letter after a digit.
      // Example: "HTTPServer" gives "h", and "Order2Items" gives "o".
      if (wordStart || Character.isUpperCase(c) && i > 0 && Character.isLowerCase(name.charAt(i - 1))) {
        if (Character.isLetter(c)) base.append(Character.toLowerCase(c));
      }
      wordStart = false;
    }
    // The alias is "a" when no letter qualifies, as for "_1".
    String prefix = base.length() == 0 ? "a" : base.toString();
    String candidate = prefix;
    // Numbers count up from 1, and matching ignores case: with "an" and "AN1" taken, the result is
    // "an2".
    for (int i = 1; containsIgnoreCase(existingNames, candidate); i++) candidate = prefix + i;
    return candidate;
  }

  private static boolean containsIgnoreCase(Collection<String> names, String name) {
    for (String n : names) {
      // Lower-casing in English keeps the match independent of the default locale.
      if (n != null && n.toLowerCase(Locale.ENGLISH).equals(name.toLowerCase(Locale.ENGLISH))) return true;
    }
    return false;
  }

  /** The names the statement of the element already uses: the names it refers to and the aliases it declares. */
  public static @NotNull Collection<String> collectExistingNamesForContainingStatement(@NotNull PsiElement element) {
    PsiElement statement = com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.sql.psi.SqlStatement.class);
    // Outside any statement, the whole file is scanned.
    if (statement == null) statement = element.getContainingFile();
    // Duplicates collapse; unlike the alias check, this set is case-sensitive.
    Collection<String> names = new java.util.LinkedHashSet<>();
    for (PsiElement e : com.intellij.psi.SyntaxTraverser.psiTraverser(statement)) {
      String name = e instanceof com.intellij.sql.psi.SqlReferenceExpression ref ? ref.getName()
                    : e instanceof com.intellij.sql.psi.SqlAsExpression as ? as.getName() : null;
      if (name != null) names.add(name);
    }
    return names;
  }
}
