// Stand-in for the IDE platform's DummyHolderFactory: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;

public final class DummyHolderFactory {
  public static Holder createHolder(PsiManager manager, PsiElement context) {
    return new Holder(manager, new FileElement(null), context);
  }

  public static final class Holder extends DummyHolder {
    private final FileElement myFileElement;

    Holder(PsiManager manager, FileElement fileElement, PsiElement context) {
      super(manager, fileElement, context, new CharTableImpl(), null, null);
      myFileElement = fileElement;
    }

    @Override
    public FileElement getTreeElement() {
      return myFileElement;
    }
  }
}
