/*
 * Base for symbols that name SQL objects without a declaring PSI element. Each symbol holds a name
 * and the SQL element it was created for. The dialect DBMS and validity both come from that
 * element. Equality and hashing combine the subclass-supplied kind with the name, quoting flag and
 * context element.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.Dbms;
import com.intellij.database.symbols.DasSymbolObject;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DasVirtualSymbol extends UserDataHolderBase implements DasSymbolObject, Symbol {
  private final @NotNull SqlElement myContext;
  private final @NotNull String myName;

  
  protected DasVirtualSymbol(@NotNull String name, @NotNull SqlElement context) {
    myName = name;
    myContext = context;
  }
  
  
  @Override
  public @NotNull Pointer<? extends DasVirtualSymbol> createPointer() {
    // A hard pointer keeps this exact instance, and through it the context element, reachable.
    // Nothing is re-resolved when the pointer is dereferenced.
    return Pointer.hardPointer(this);
  }

  @Override
  public @NotNull SqlElement getContextElement() {
    return myContext;
  }

  @Override
  public @NotNull Dbms getDbms() {
    return SqlImplUtil.getSqlDialectDbms(getContextElement());
  }

  @Override
  public @NotNull JBIterable<? extends PsiElement> getPsiDeclarations() {
    return JBIterable.empty();
  }
  
  @Override
  public boolean isValid() {
    return myContext.isValid();
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  public @Nullable String getOriginalName() {
    return null;
  }

  @Override
  public boolean isQuoted() {
    return false;
  }

  @Override
  public @Nullable PsiElement getNavigationElement() {
    // With the default empty declarations this returns null; it returns an element only if a
    // subclass overrides getPsiDeclarations.
    PsiElement decl = getPsiDeclarations().first();
    return decl != null ? decl.getNavigationElement() : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing concrete classes means a variable and a parameter never match, even when they
    // share a kind, name and context.
    if (o == null || getClass() != o.getClass()) return false;
    DasVirtualSymbol that = (DasVirtualSymbol)o;
    return getKind().equals(that.getKind()) && myName.equals(that.myName) && isQuoted() == that.isQuoted() &&
           myContext.equals(that.myContext);
  }

  @Override
  public int hashCode() {
    // This hashes the same fields that equals compares, so equal symbols always produce equal
    // hashes.
    return Objects.hash(getKind(), myName, isQuoted(), myContext);
  }
}
