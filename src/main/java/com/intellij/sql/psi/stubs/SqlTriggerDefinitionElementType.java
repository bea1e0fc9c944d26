/*
 * Builds, writes and reads index stubs for CREATE TRIGGER statements, adding the trigger's target
 * text and trigger procedure text to the name and properties kept by the base definition stub
 * type. createStub takes these values from the parsed statement, serialize writes them after the
 * base data, and deserialize reads them back in the same order. SqlTriggerStub later turns that
 * text back into reference and expression elements on demand.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateTriggerStatement;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.util.NotNullFunction;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SqlTriggerDefinitionElementType extends SqlDefinitionExStubElementType<SqlTriggerStub, SqlCreateTriggerStatement> {
  /**
   * Returns a function that makes one element type per debug name, all sharing the given reference
   * element type.
   */
  public static NotNullFunction<String, SqlTriggerDefinitionElementType> factory(@NotNull SqlReferenceElementType refType) {
    return name -> new SqlTriggerDefinitionElementType(name, refType);
  }

  public SqlTriggerDefinitionElementType(@NonNls @NotNull String debugName, @NotNull SqlReferenceElementType refType) {
    super(debugName, refType);
  }

  /**
   * The target context expression's text is stored as the stub's table name, so the stub keeps
   * only text here and not the parsed elements.
   */
  @Override
  @NotNull
  public SqlTriggerStub createStub(@NotNull SqlCreateTriggerStatement psi, StubElement parentStub) {
    return new SqlTriggerStub(parentStub,
                              this,
                              asStringRef(psi.getNameElement()),
                              buildProperties(psi),
                              asStringRef(psi.getTargetContextExpression()),
                              asStringRef(psi.getTriggerProcedure()));
  }

  /**
   * The two trigger fields are written only after the base data, and deserialize must read them in
   * this same order.
   */
  @Override
  public void serialize(@NotNull SqlTriggerStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Whatever the base writes must match the name and properties that deserialize reads first.
    super.serialize(stub, dataStream);
    dataStream.writeName(stub.getTableName());
    dataStream.writeName(stub.getTriggerProcText());
  }

  /**
   * Java evaluates constructor arguments left to right, so the reads run as name, properties,
   * table name, then trigger procedure text, mirroring the write order.
   */
  @Override
  @NotNull
  public SqlTriggerStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new SqlTriggerStub(parentStub, 
                              this, 
                              dataStream.readName(),
                              loadProperties(parentStub, dataStream), 
                              dataStream.readName(),
                              dataStream.readName());
  }

  // with an ON target clause, a stub is created only if that clause holds a table reference
  @Override
  public boolean shouldCreateStub(ASTNode node) {
    ASTNode tgt = node.findChildByType(SqlCompositeElementTypes.SQL_ON_TARGET_CLAUSE);
    ASTNode tableRef = tgt == null ? null : tgt.findChildByType(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // With no ON clause, or an ON clause holding a table reference, this returns true; an ON
    // clause without a table reference gives false.
    return tgt == null || tableRef != null;
  }
}
