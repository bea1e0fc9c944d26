package com.intellij.sql.symbols;

import com.intellij.database.symbols.DasSymbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the symbols SQL names resolve to.
 */
public final class DasSymbolUtil {
  private DasSymbolUtil() {
  }

  /** The symbol a resolve result stands for, or null when its element is no symbol. */
  public static @Nullable DasSymbol getSymbol(@Nullable ResolveResult result) {
    // A null result and a result with no element both give null.
    PsiElement element = result == null ? null : result.getElement();
    return element instanceof DasSymbol ? (DasSymbol)element : null;
  }

  /**
   * A symbol for the name the reference writes, declared nowhere, for names in places no model covers; of the
   * reference's kind, quoted as written when {@code asWritten}.
   */
  public static @NotNull DasSymbol getInlineSymbol(@NotNull com.intellij.sql.psi.SqlReference ref, boolean asWritten) {
    PsiElement element = ref.getElement();
    com.intellij.sql.psi.SqlReferenceExpression expression = element instanceof com.intellij.sql.psi.SqlReferenceExpression ? (com.intellij.sql.psi.SqlReferenceExpression)element : null;
    // The expression's own name is preferred; the canonical text is used when the element is no
    // reference expression or has no name.
    String name = expression != null && expression.getName() != null ? expression.getName() : ref.getCanonicalText();
    // Only a reference expression gives a kind; any other element gives NONE.
    com.intellij.database.model.ObjectKind kind = expression != null ? expression.getKind() : com.intellij.database.model.ObjectKind.NONE;
    // Quoted only when asked for as written and the identifier is not plain; never when the
    // element is no reference expression.
    boolean quoted = asWritten && expression != null && !expression.isPlainIdentifier();
    // The quoted flag and the element are captured once, at creation, and never change for this
    // symbol.
    return new com.intellij.sql.dialects.ReservedEntity(com.intellij.sql.psi.impl.SqlImplUtil.getDbms(element), name, kind) {
      @Override
      public boolean isQuoted() {
        return quoted;
      }

      @Override
      public @Nullable PsiElement getContextElement() {
        return element;
      }
    };
  }

  /** The symbol of an object of the database model: its name and kind, in its database system. */
  public static @NotNull DasSymbol wrapObjectToSymbol(@NotNull com.intellij.database.model.DasObject object, @Nullable com.intellij.openapi.project.Project project) {
    // The symbol takes the object's database system, name and kind; getDasObject hands back the
    // object itself.
    return new com.intellij.sql.dialects.ReservedEntity(com.intellij.database.util.DbImplUtilCore.getDbms(object), object.getName(), object.getKind()) {
      @Override
      public com.intellij.database.model.DasObject getDasObject() {
        return object;
      }
    };
  }

  /** The symbol the element is or names: the element itself when it is one, else the symbol a reference resolves to. */
  public static @Nullable DasSymbol getSymbolByPsi(@Nullable PsiElement element) {
    if (element instanceof DasSymbol) return (DasSymbol)element;
    // A reference expression is resolved here, so this call can cost a resolve.
    if (element instanceof com.intellij.sql.psi.SqlReferenceExpression) return ((com.intellij.sql.psi.SqlReferenceExpression)element).resolveSymbol();
    return null;
  }
}
