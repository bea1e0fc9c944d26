/*
 * Creates and reads stubs for USE database statements, where the stub's only data is a name built
 * from the statement's use references. createStub joins the reference texts with "||", and
 * deserialize reads back just that name. The factory binds each element type to the given
 * reference element type.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlUseDatabaseStatement;
import com.intellij.util.NotNullFunction;
import com.intellij.util.io.StringRef;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlUseDatabaseStatementElementType extends SqlNamedStubElementType<SqlNamedElementStub<SqlUseDatabaseStatement>, SqlUseDatabaseStatement> {

  @NotNull
  @Override
  public SqlNamedElementStub<SqlUseDatabaseStatement> deserialize(@NotNull StubInputStream dataStream,
                                                                  StubElement parentStub) throws IOException {
    // Only a name is read, so whatever the base type writes must be that single name.
    return new SqlNamedElementStub<>(parentStub, this, dataStream.readName());
  }

  public static NotNullFunction<String, SqlUseDatabaseStatementElementType> factory(final SqlReferenceElementType referenceType) {
    return name -> new SqlUseDatabaseStatementElementType(name, referenceType);
  }

  public SqlUseDatabaseStatementElementType(String debugName, SqlReferenceElementType refType) {
    super(debugName, refType);
  }

  // the stub name joins all use references with "||", turning single-quoted names into double-quoted ones
  @NotNull
  @Override
  public SqlNamedElementStub<SqlUseDatabaseStatement> createStub(@NotNull SqlUseDatabaseStatement psi,
                                                                 StubElement parentStub) {
    final List<SqlReferenceExpression> refs = psi.getUseReferences();
    StringRef name;
    // With no use references the stub name is null.
    if (refs.isEmpty()) {
      name = null;
    } else {
      StringBuilder sb = new StringBuilder();
      for (SqlReferenceExpression ref : refs) {
        // The separator is added before the null check, so for references [a, null, b] the name
        // becomes "a||||b", while a null first reference leaves no separator behind.
        if (sb.length() > 0) {
          sb.append("||");
        }
        if (ref == null) continue;
        String text = ref.getText();
        // For example, the text 'db' becomes "db", while already double-quoted or unquoted text is
        // kept as written.
        if (StringUtil.isQuotedString(text) && text.charAt(0) == '\'') {
          text = '\"' + StringUtil.unquoteString(text) + '\"';
        }
        sb.append(text);
      }
      name = StringRef.fromString(sb.toString());
    }
    return new SqlNamedElementStub<>(parentStub, this, name);
  }

  /**
   * Holds the same text as the separator literal used in createStub.
   */
  public static final String SEPARATOR = "||";
}
