/*
 * Element types for composite SQL nodes, each holding the factory that builds its tree nodes;
 * createCompositeNode passes the type itself to the factory, so every node knows the type it was
 * made for. All types belong to SqlLanguage, whatever the dialect.
 */
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The type of a composite node of the SQL tree.
 */
public class SqlCompositeElementType extends IElementType implements com.intellij.psi.tree.ICompositeElementType {
  private final java.util.function.Function<IElementType, ? extends com.intellij.lang.ASTNode> myFactory;

  /**
   * Without a factory, nodes are plain SqlCompositeElementImpl.
   */
  public SqlCompositeElementType(@NotNull @NonNls String debugName) {
    this(debugName, com.intellij.sql.psi.impl.SqlCompositeElementImpl::new);
  }

  /** A type whose nodes the factory makes. */
  public SqlCompositeElementType(@NotNull @NonNls String debugName,
                                 @NotNull java.util.function.Function<IElementType, ? extends com.intellij.lang.ASTNode> factory) {
    super(debugName, SqlLanguage.INSTANCE);
    myFactory = factory;
  }

  @Override
  public @NotNull com.intellij.lang.ASTNode createCompositeNode() {
    return myFactory.apply(this);
  }

  /** A type that stands for itself and the given variants of it. */
  public static class Family extends SqlCompositeElementType {
    private final java.util.Set<IElementType> myMembers;

    public Family(@NotNull @NonNls String debugName,
                  @NotNull java.util.function.Function<IElementType, ? extends com.intellij.lang.ASTNode> factory,
                  IElementType @NotNull ... variants) {
      super(debugName, factory);
      // The variants are copied into a set and the family adds itself, so contains is true for
      // itself and each variant, and false for null.
      myMembers = new java.util.HashSet<>(java.util.Arrays.asList(variants));
      myMembers.add(this);
    }

    public boolean contains(IElementType type) {
      return type != null && myMembers.contains(type);
    }
  }
}
