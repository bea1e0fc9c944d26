/*
 * Object kinds and tree nodes for SQL Server's own constructs: filegroups and files in the model,
 * and TRY...CATCH in the tree.
 */
package com.intellij.sql.dialects.mssql;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;

/**
 * Object kinds and nodes of the MS SQL Server dialect.
 */
public interface MsElementTypes {
  interface Kinds {
    ObjectKind FILEGROUP = new ObjectKind("filegroup", 201);
    ObjectKind FILE = new ObjectKind("file", 202);
  }

  interface Misc {
    /**
     * The whole TRY...CATCH block is built as a SqlStatementImpl, so it stands as a statement of
     * its own.
     */
    IElementType MSSQL_TRY_CATCH_STATEMENT = new SqlCompositeElementType("MSSQL_TRY_CATCH_STATEMENT", com.intellij.sql.psi.impl.SqlStatementImpl::new);
    IElementType MSSQL_CATCH_CLAUSE = new SqlCompositeElementType("MSSQL_CATCH_CLAUSE");
  }
}
