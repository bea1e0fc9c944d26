package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name that refers to an object: a table, a column, a routine, an operator...
 */
public interface SqlReferenceExpression extends SqlExpression, SqlNameElement {
  @NotNull SqlReferenceElementType getReferenceElementType();

  /** The kind of object the reference names. */
  default @NotNull ObjectKind getKind() {
    // The kind comes from the node type, so every reference of one type names the same kind of
    // object.
    return getReferenceElementType().getTargetKind();
  }

  /** The element the name refers to, or null when it does not resolve. */
  default @Nullable PsiElement resolve() {
    // Resolves nothing by default. Unless this is overridden, multiResolve returns an empty array
    // and resolveSymbol returns null.
    return null;
  }

  /** Every element the name may refer to. */
  default ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    PsiElement target = resolve();
    // Wraps the single target in one result, and incompleteCode has no effect here.
    return target == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{() -> target};
  }

  /** The name referred to, without qualifier and quotes (the text, for a reference not split into identifiers). */
  @Override
  default @Nullable String getName() {
    SqlIdentifier identifier = getIdentifier();
    // With an identifier, the name comes without quotes. Otherwise the raw text is used, or null
    // when it is blank.
    if (identifier != null) return identifier.getName();
    String text = getText();
    return text == null || text.isBlank() ? null : text;
  }

  /** The expression before the dot, as {@code a} in {@code a.b}; null for a name without a qualifier. */
  default @Nullable SqlExpression getQualifierExpression() {
    // The first direct expression child. The identifier is not an SqlExpression, so it is never
    // taken here.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlExpression.class);
  }

  /** The symbol the name resolves to, or null when it resolves to none. */
  default @Nullable com.intellij.database.symbols.DasSymbol resolveSymbol() {
    ResolveResult[] results = multiResolve(false);
    // When the name matches several results, only the first one counts.
    return results.length == 0 ? null : com.intellij.sql.symbols.DasSymbolUtil.getSymbol(results[0]);
  }

  /** Whether the name is written without quotes. */
  default boolean isPlainIdentifier() {
    SqlIdentifier identifier = getIdentifier();
    // A reference without an identifier counts as plain. "a" has a range starting at 1, so it is
    // quoted; a starts at 0, so it is plain.
    return identifier == null || identifier.getNameRange().getStartOffset() == 0;
  }

  /** The name itself, without its qualifier, or null when it is missing. */
  default @Nullable SqlIdentifier getIdentifier() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, SqlIdentifier.class);
  }
}
