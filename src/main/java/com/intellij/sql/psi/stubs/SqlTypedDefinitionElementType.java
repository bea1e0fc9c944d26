/*
 * Creates and stores stubs for definitions that carry a data type and an optional default value,
 * such as CREATE TYPE statements and other stubbed typed definitions. createStub picks the type
 * element and default according to the PSI class; serialize appends the type name and default text
 * after the base data, and deserialize reads them back in that order. The generic stub type S is
 * filled by an unchecked cast of a plain SqlTypedDefinitionStub.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.impl.SqlCreateTypeStatementImpl;
import com.intellij.util.NotNullFunction;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlTypedDefinitionElementType<S extends SqlTypedDefinitionStub<T>, T extends SqlDefinition> extends SqlDefinitionExStubElementType<S, T> {

  public SqlTypedDefinitionElementType(@NonNls @NotNull String debugName, @Nullable SqlReferenceElementType refType) {
    super(debugName, refType);
  }

  @Override
  @NotNull
  public S createStub(@NotNull T psi, StubElement<?> parentStub) {
    // A CREATE TYPE statement stores its aliased type; any other PSI must be a
    // SqlStubbedTypedDefinitionImpl, or the cast fails with ClassCastException.
    SqlTypeElement typeElement = psi instanceof SqlCreateTypeStatementImpl ? ((SqlCreateTypeStatementImpl)psi).getAliasedTypeElement()
                                                                           : ((SqlStubbedTypedDefinitionImpl)psi).getTypeElement();
    // CREATE TYPE statements never store a default.
    String def = psi instanceof SqlCreateTypeStatementImpl ? null
                                                           : ((SqlStubbedTypedDefinitionImpl)psi).getDefault();
    // The result is always a SqlTypedDefinitionStub, so the cast holds only while S is that class,
    // as the factory below uses it.
    return (S)new SqlTypedDefinitionStub<T>(parentStub,
                                            this,
                                            asStringRef(psi.getNameElement()),
                                            buildProperties(psi),
                                            asStringRef(typeElement),
                                            def
    );
  }

  @Override
  public void serialize(@NotNull S stub, @NotNull StubOutputStream dataStream) throws IOException {
    super.serialize(stub, dataStream);
    dataStream.writeName(stub.getType());
    // A null default is written as an empty string, since writeUTFFast needs a value.
    dataStream.writeUTFFast(StringUtil.notNullize(stub.getDefault()));
  }

  @Override
  @NotNull
  public S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return (S)new SqlTypedDefinitionStub<T>(parentStub,
                                            this,
                                            dataStream.readName(),
                                            loadProperties(parentStub, dataStream),
                                            dataStream.readName(),
                                            StringUtil.nullize(dataStream.readUTFFast())
    );
  }

  /**
   * Every element type built here uses SqlDefinition as its PSI type.
   */
  public static NotNullFunction<String, SqlTypedDefinitionElementType<?, ?>> factory(@Nullable SqlReferenceElementType refType) {
    return name -> new SqlTypedDefinitionElementType<SqlTypedDefinitionStub<SqlDefinition>, SqlDefinition>(name, refType);
  }
}
