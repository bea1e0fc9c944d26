package com.intellij.sql.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

/**
 * Stub type of a definition that keeps model information after its name.
 */
public abstract class SqlDefinitionExStubElementType<S extends SqlDefinitionStub<T>, T extends SqlDefinition> extends SqlDefinitionStubElementType<S, T> {
  protected SqlDefinitionExStubElementType(@NonNls @NotNull String debugName, @Nullable SqlReferenceElementType refType) {
    super(debugName, refType);
  }

  /** The element's text as kept in a stub; null for no element. */
  protected static @Nullable StringRef asStringRef(@Nullable PsiElement element) {
    return element == null ? null : StringRef.fromString(element.getText());
  }

  /** What the model needs to know of the definition. */
  protected @NotNull SqlDefinitionStub.ModelInfo buildProperties(@NotNull T psi) {
    // Only the kind code is kept; loadProperties builds the same record back from it.
    return new SqlDefinitionStub.ModelInfo(psi.getKind().code());
  }

  /** Reads back what {@link #serialize} wrote after the name. */
  protected @NotNull SqlDefinitionStub.ModelInfo loadProperties(@Nullable StubElement<?> parentStub, @NotNull StubInputStream dataStream) throws IOException {
    // Reads the kind code that serialize wrote after the name; a null code gives the shared EMPTY
    // record.
    String kindCode = dataStream.readNameString();
    return kindCode == null ? SqlDefinitionStub.ModelInfo.EMPTY : new SqlDefinitionStub.ModelInfo(kindCode);
  }

  @Override
  public void serialize(@NotNull S stub, @NotNull StubOutputStream dataStream) throws IOException {
    // The supertype writes first, so the kind code always follows its data; loadProperties must
    // read in this same order.
    super.serialize(stub, dataStream);
    dataStream.writeName(stub.getModelInfo().kindCode());
  }
}
