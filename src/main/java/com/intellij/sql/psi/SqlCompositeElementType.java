package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a composite node of the SQL tree.
 */
public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(@NotNull @NonNls String debugName) {
    super(debugName, SqlLanguage.INSTANCE);
  }

  /** A type that stands for itself and the given variants of it. */
  public static class Family extends SqlCompositeElementType {
    private final java.util.Set<IElementType> myMembers;

    public Family(@NotNull @NonNls String debugName, IElementType @NotNull ... variants) {
      super(debugName);
      myMembers = new java.util.HashSet<>(java.util.Arrays.asList(variants));
      myMembers.add(this);
    }

    public boolean contains(IElementType type) {
      return type != null && myMembers.contains(type);
    }
  }
}
