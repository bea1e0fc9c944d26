package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.util.io.StringRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of a definition: its name and what the model needs to know of it.
 */
public class SqlDefinitionStub<T extends SqlDefinition> extends SqlNamedElementStub<T> {
  /**
   * What a definition's stub keeps for the model besides the name: the kind defined, by its code.
   */
  public record ModelInfo(@Nullable String kindCode) {
    /**
     * The record with no kind code, used when no code was stored.
     */
    public static final ModelInfo EMPTY = new ModelInfo(null);
  }

  private final ModelInfo myInfo;

  public SqlDefinitionStub(StubElement<?> parent,
                           @NotNull SqlDefinitionExStubElementType<? extends SqlDefinitionStub<T>, T> elementType,
                           @Nullable StringRef name,
                           @NotNull ModelInfo info) {
    super(parent, elementType, name);
    // Kept as given and never replaced; the parameter is non-null, so EMPTY stands for no
    // information.
    myInfo = info;
  }

  public @NotNull ModelInfo getModelInfo() {
    return myInfo;
  }
}
