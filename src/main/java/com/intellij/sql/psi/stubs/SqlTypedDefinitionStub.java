/*
 * Holds the name, type text and default text of a typed definition, and parses them back into a
 * type element and a default expression on demand. Parsed results are cached in non-final fields,
 * while null or empty text gives null without caching.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;

public class SqlTypedDefinitionStub<T extends SqlDefinition> extends SqlDefinitionStub<T> {

  private final StringRef myType;
  /**
   * Kept as a plain String rather than a StringRef; an empty default read from storage has already
   * been turned into null.
   */
  private final String myDefault;
  /**
   * Lazy cache for getTypeElement.
   */
  private SqlTypeElement myTypeElement;
  /**
   * Lazy cache for getDefaultElement.
   */
  private SqlExpression myDefaultElement;

  public SqlTypedDefinitionStub(StubElement<?> parent,
                                SqlDefinitionExStubElementType<? extends SqlDefinitionStub<T>, T> elementType,
                                StringRef name,
                                @NotNull ModelInfo info,
                                StringRef type,
                                String def) {
    super(parent, elementType, name, info);
    myType = type;
    myDefault = def;
  }

  public String getType() {
    return myType == null ? null : myType.getString();
  }

  public String getDefault() {
    return myDefault;
  }

  public SqlTypeElement getTypeElement() {
    if (myTypeElement == null) {
      String text = getType();
      // Null or empty type text leaves the cache null, so each later call checks the text again
      // and returns null.
      if (StringUtil.isNotEmpty(text)) {
        SqlElement psi = (SqlElement)getPsi();
        // Parsed in the dialect and project of the definition's PSI, with that PSI as context.
        myTypeElement = SqlPsiElementFactory.createDataTypeFromText(text, SqlImplUtil.getSqlDialectSafe(psi), getProject(), psi, true);
      }
    }
    return myTypeElement;
  }

  public SqlExpression getDefaultElement() {
    if (myDefaultElement == null) {
      String text = getDefault();
      // A default like "0" is parsed once into an expression; with no default, null is returned
      // every time.
      if (StringUtil.isNotEmpty(text)) {
        SqlElement psi = (SqlElement)getPsi();
        myDefaultElement = SqlPsiElementFactory.createExpressionFromText(text, SqlImplUtil.getSqlDialectSafe(psi), getProject(), psi);
      }
    }
    return myDefaultElement;
  }
}
