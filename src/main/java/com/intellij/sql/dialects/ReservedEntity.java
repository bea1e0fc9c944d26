/*
 * A symbol for a name the dialect defines itself. It carries only its database system, its name
 * and its kind. It is always valid and unquoted, and it has no declarations, no context and no
 * navigation target. Its pointer holds the object itself. Typed adds a SQL type to these.
 */
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.model.Pointer;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlType;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name a dialect knows without any declaration, as a pseudo column or a built-in type; it resolves to itself.
 */
public class ReservedEntity implements DasSymbol {
  public final @NotNull Dbms dbms;
  public final @NotNull String name;
  public final @NotNull ObjectKind kind;

  public ReservedEntity(@NotNull Dbms dbms, @NotNull String name, @NotNull ObjectKind kind) {
    this.dbms = dbms;
    this.name = name;
    this.kind = kind;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return kind;
  }

  @Override
  public @NotNull Dbms getDbms() {
    return dbms;
  }

  @Override
  public boolean isQuoted() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public @Nullable PsiElement getContextElement() {
    return null;
  }

  @Override
  public @NotNull JBIterable<? extends PsiElement> getPsiDeclarations() {
    // With no PSI declarations, navigation has nothing to open for this symbol.
    return JBIterable.empty();
  }

  @Override
  public @Nullable PsiElement getNavigationElement() {
    return null;
  }

  @Override
  public @NotNull Pointer<? extends ReservedEntity> createPointer() {
    // Holds this very instance instead of re-resolving it. That matters little, since the entity
    // never becomes invalid.
    return Pointer.hardPointer(this);
  }

  @Override
  public String toString() {
    // The kind, a space, then the name.
    return kind + " " + name;
  }

  /** A reserved entity with a type of its own, as a member of a built-in type. */
  public static class Typed extends ReservedEntity {
    public final @NotNull SqlType type;

    public Typed(@NotNull Dbms dbms, @NotNull String name, @NotNull ObjectKind kind, @NotNull SqlType type) {
      super(dbms, name, kind);
      this.type = type;
    }
  }
}
