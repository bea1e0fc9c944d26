// Stand-in for the IDE platform's StubBase: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public abstract class StubBase<T extends PsiElement> implements StubElement<T> {
  private final StubElement<?> myParent;
  private final IStubElementType<?, ?> myElementType;
  private final List<StubElement<?>> myChildren = new ArrayList<>();
  private T myPsi;

  @SuppressWarnings("rawtypes")
  protected StubBase(StubElement parent, IStubElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase<?> parentBase) parentBase.myChildren.add(this);
  }

  @Override
  public StubElement<?> getParentStub() {
    return myParent;
  }

  @Override
  public List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  public IStubElementType<?, ?> getStubType() {
    return myElementType;
  }

  /** Binds the stub to the PSI it was built from. */
  public void setPsi(T psi) {
    myPsi = psi;
  }

  public com.intellij.openapi.project.Project getProject() {
    return getPsi().getProject();
  }

  /** The PSI is made once, by the element type, from this stub. */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public T getPsi() {
    if (myPsi == null) myPsi = (T)((IStubElementType)myElementType).createPsi(this);
    return myPsi;
  }

  public int getStubId() {
    return -1;
  }
}
