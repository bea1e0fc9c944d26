/*
 * Decides whether a name is a keyword or a usable identifier for QL refactorings. The nested
 * subclasses swap in the HQL or EJB QL keyword tables. isIdentifier calls the overridable
 * isKeyword, so each dialect's identifier check follows its own keywords.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.parser.QlLexer;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public class QlNamesValidator implements NamesValidator {
  public boolean isIdentifier(@NotNull String name, Project project) {
    // A name qualifies when it is a Java identifier without '$' and is either not a keyword or one
    // that QlLexer reports as optional.
    return StringUtil.isJavaIdentifier(name) && name.indexOf('$') == -1 && (!isKeyword(name,project) || QlLexer.isOptionalKeyword(name));
  }

  public boolean isKeyword(@NotNull String name, Project project) {
    return QlLexer.JPA_KEYWORDS.containsKey(name);
  }

  public static class Hql extends QlNamesValidator {
    @Override public boolean isKeyword(@NotNull String name, Project project) {
      return QlLexer.HQL_KEYWORDS.containsKey(name);
    }
  }

  public static class Ejbql extends QlNamesValidator {
    @Override public boolean isKeyword(@NotNull String name, Project project) {
      return QlLexer.EJB_KEYWORDS.containsKey(name);
    }
  }
}
