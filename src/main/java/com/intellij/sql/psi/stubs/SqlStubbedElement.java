package com.intellij.sql.psi.stubs;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlImplUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SQL node that stands in the stub tree: the PSI of a tree node, or of a stub read back without its text.
 */
public abstract class SqlStubbedElement<S extends StubElement> extends StubBasedPsiElementBase<S> implements SqlCompositeElement {
  protected SqlStubbedElement(@NotNull ASTNode node) {
    super(node);
  }

  protected SqlStubbedElement(@NotNull S stub, @NotNull IStubElementType<?, ?> elementType) {
    super(stub, elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A non-SQL visitor gets the generic visit; an SQL visitor goes through the overload
    // subclasses can override.
    if (visitor instanceof SqlVisitor) accept((SqlVisitor)visitor);
    else visitor.visitElement(this);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElement(this);
  }

  /** The nearest element of the class around this one, in the stub tree when read from stubs, else in the tree. */
  public <E extends PsiElement> @Nullable E getStubOrPsiParentOfType(@NotNull Class<E> aClass) {
    // A stub is present only while the tree is not loaded; the search then stays in the stub tree.
    S stub = getStub();
    if (stub != null) {
      // Each parent stub's PSI is tested in turn; if none matches up to the root the result is
      // null, with no fallback to the tree.
      for (StubElement<?> s = stub.getParentStub(); s != null; s = s.getParentStub()) {
        Object psi = s.getPsi();
        if (aClass.isInstance(psi)) return aClass.cast(psi);
      }
      return null;
    }
    // Without a stub the tree is walked, from the direct parent upward.
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, aClass);
  }

  /** Called after the element's text changed, for it to drop what it computed from it. */
  public void subtreeChanged() {
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    return SqlImplUtil.processDeclarationsDefault(this, false, processor, state, lastParent, place);
  }
}
