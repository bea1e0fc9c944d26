package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlNameElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the nodes that define a named object: the name is the text of the name element.
 */
public abstract class SqlDefinitionImpl extends SqlCompositeElementImpl implements SqlDefinition, PsiNameIdentifierOwner {
  protected SqlDefinitionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable SqlNameElement getNameElement() {
    return findChildByClass(SqlNameElement.class);
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return getNameElement();
  }

  /** The name element gives way to the identifier of the new name, quoted as the dialect needs. */
  @Override
  public PsiElement setName(@NotNull String name) {
    return setName(this, name);
  }

  /** Gives the definition the new name; the stubbed definitions rename so too. */
  public static PsiElement setName(@NotNull SqlDefinition definition, @NotNull String name) {
    // Returns the definition itself, not the new identifier.
    replaceIdentifier(definition.getNameElement(), name, definition.getKind());
    return definition;
  }

  /** Puts an identifier of the name, quoted as the dialect needs for the kind, in place of the old one. */
  public static void replaceIdentifier(@Nullable SqlNameElement old, @NotNull String name, @NotNull ObjectKind kind) {
    // Without a name element there is nothing to rename, and the tree is left as it is.
    if (old == null) return;
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(old);
    // Quoting uses the old identifier when the name element is one, else only the project. The
    // quoted text is parsed as a short reference in the dialect, in the context of the old
    // element.
    SqlReferenceExpression parsed = SqlPsiElementFactory.createReferenceFromText(
      old instanceof SqlIdentifier identifier ? dialect.quoteIdentifier(identifier, name, kind) : dialect.quoteIdentifier(old.getProject(), name, kind), dialect, SqlCompositeElementTypes.SQL_SHORT_REFERENCE, old);
    SqlIdentifier created = parsed == null ? null : parsed.getIdentifier();
    // The old name node is swapped for the parsed identifier's node. When parsing yields no
    // identifier, the old name stays.
    if (created != null) old.getNode().getTreeParent().replaceChild(old.getNode(), created.getNode());
  }

  @Override
  public @Nullable String getName() {
    SqlNameElement name = getNameElement();
    return name == null ? null : name.getName();
  }
}
