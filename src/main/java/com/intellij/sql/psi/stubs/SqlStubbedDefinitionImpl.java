package com.intellij.sql.psi.stubs;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.sql.psi.impl.SqlDefinitionImpl;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlNameElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A definition node that may stand in the stub tree: the PSI of a tree node, or of a stub read back.
 */
public abstract class SqlStubbedDefinitionImpl<S extends StubElement> extends SqlStubbedElement<S> implements SqlDefinition, PsiNameIdentifierOwner {
  protected SqlStubbedDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  protected SqlStubbedDefinitionImpl(@NotNull S stub) {
    // The element type comes from the stub itself, so no type is passed separately.
    super(stub, stub.getStubType());
  }

  @Override
  public @Nullable SqlNameElement getNameElement() {
    // The first direct name child; null when the definition has no name written.
    return PsiTreeUtil.getChildOfType(this, SqlNameElement.class);
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return getNameElement();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    return SqlDefinitionImpl.setName(this, name);
  }

  /** The kind the element type's reference type names; NONE for a type that names no kind. */
  @Override
  public @NotNull ObjectKind getKind() {
    // Only named stub element types carry a reference type; any other type, or a null reference
    // type, gives NONE.
    SqlReferenceElementType refType = getElementType() instanceof SqlNamedStubElementType<?, ?> named ? named.getTargetReferenceType() : null;
    return refType == null ? ObjectKind.NONE : refType.getTargetKind();
  }

  /** The object the definition belongs to: the nearest definition around it that is a database object. */
  public @Nullable DasObject getDasParent() {
    return getDasParentWithoutResolve();
  }

  public @Nullable DasObject getDasParentWithoutResolve() {
    // Follows contexts rather than parents, so a context that differs from the parent is taken;
    // the walk stops at the file, so nothing beyond it is returned.
    for (PsiElement e = getContext(); e != null && !(e instanceof PsiFile); e = e.getContext()) {
      if (e instanceof DasObject) return (DasObject)e;
    }
    return null;
  }

  /** The name as written; a definition read back from its stub has the stub's name. */
  @Override
  public @Nullable String getName() {
    S stub = getStub();
    // With a stub the name comes from it, so the tree is not loaded to answer.
    if (stub instanceof SqlNamedElementStub<?> named) return named.getName();
    SqlNameElement name = getNameElement();
    return name == null ? null : name.getName();
  }
}
