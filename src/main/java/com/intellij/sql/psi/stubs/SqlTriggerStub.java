/*
 * Holds the name, table name and trigger procedure text of a trigger definition as interned
 * strings, and rebuilds PSI elements from that text when asked. The rebuilt table reference and
 * procedure expression are cached in non-final fields, so each is parsed at most once after it has
 * been built successfully.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateTriggerStatement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;

public class SqlTriggerStub extends SqlDefinitionStub<SqlCreateTriggerStatement> {
  /**
   * May be null, and then the table getters return null.
   */
  protected final StringRef myTableName;
  protected final StringRef myTriggerProcText;
  /**
   * Lazy cache filled by getTableReference; stays null until a table name exists.
   */
  private SqlReferenceExpression myTargetReference;
  /**
   * Lazy cache filled by getTriggerProcedure.
   */
  private SqlExpression myTriggerProcedure;

  public SqlTriggerStub(StubElement parent,
                        @NotNull SqlTriggerDefinitionElementType elementType,
                        StringRef name,
                        @NotNull ModelInfo info,
                        StringRef tableName,
                        StringRef triggerProcText) {
    super(parent, elementType, name, info);
    myTableName = tableName;
    myTriggerProcText = triggerProcText;
  }

  public String getTableName() {
    return myTableName == null ? null : myTableName.getString();
  }

  public String getTriggerProcText() {
    return myTriggerProcText == null ? null : myTriggerProcText.getString();
  }

  /**
   * When there is no table name, nothing is cached, so later calls check again and still return
   * null.
   */
  public SqlReferenceExpression getTableReference() {
    if (myTargetReference == null) {
      String targetName = getTableName();
      if (targetName == null) return null;

      // Built once from the stored name as a table reference element and kept for later calls.
      myTargetReference = createReference(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, targetName);
    }
    return myTargetReference;
  }

  public SqlExpression getTriggerProcedure() {
    // The null check on the stored reference skips all parsing when the statement had no trigger
    // procedure.
    if (myTriggerProcedure == null && myTriggerProcText != null) {
      String exprText = getTriggerProcText();
      if (exprText == null) return null;
      SqlCreateTriggerStatement psi = getPsi();
      // The text is parsed in the SQL dialect of the statement's PSI, with that PSI as context, so
      // the expression resolves as it would in the source.
      myTriggerProcedure = SqlPsiElementFactory.createExpressionFromText(exprText, SqlImplUtil.getSqlDialectSafe(psi), psi);
    }
    return myTriggerProcedure;
  }
}
