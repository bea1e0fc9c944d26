package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of a key (primary, unique, foreign): it keeps its table and columns as written, t(a, b).
 */
public class SqlTableKeyStub<T extends SqlDefinition> extends SqlDefinitionStub<T> {
  private final StringRef myKeyColumns;
  /**
   * Not final: built lazily by getKeyColumnList and reused by later calls.
   */
  private SqlTableColumnsList myKeyColumnList;

  public SqlTableKeyStub(StubElement<?> parent,
                         @NotNull SqlDefinitionExStubElementType<? extends SqlDefinitionStub<T>, T> elementType,
                         @Nullable StringRef name,
                         @NotNull ModelInfo info,
                         @Nullable StringRef keyColumns) {
    super(parent, elementType, name, info);
    myKeyColumns = keyColumns;
  }

  public @Nullable String getKeyColumnsText() {
    return myKeyColumns == null ? null : myKeyColumns.getString();
  }

  /** The table and its key columns, made from their text on first request; null when there is no text. */
  public @Nullable SqlTableColumnsList getKeyColumnList() {
    // Parsed once from the stored text; with no text it stays null and each call repeats only the
    // null check. The stub's PSI gives both the dialect and the context for parsing.
    if (myKeyColumnList == null && myKeyColumns != null) {
      SqlElement psi = getPsi();
      myKeyColumnList = SqlPsiElementFactory.createTableColumnListFromText(myKeyColumns.getString(), SqlImplUtil.getSqlDialectSafe(psi), psi);
    }
    return myKeyColumnList;
  }
}
