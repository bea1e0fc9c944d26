// Stand-in for the IDE platform's PsiJavaFileBaseImpl: only what this project calls; its tree is the file element that
// the parser (here: the caller) fills.
package com.intellij.psi.impl.source;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public abstract class PsiJavaFileBaseImpl extends PsiFileImpl implements PsiJavaFile {
  protected final PsiManager myManager;
  private final FileViewProvider myViewProvider;
  private final IElementType myContentElementType;
  private FileElement myTreeElement;

  protected PsiJavaFileBaseImpl(IElementType elementType, IElementType contentElementType, FileViewProvider viewProvider) {
    myViewProvider = viewProvider;
    myManager = viewProvider.getManager();
    myContentElementType = contentElementType;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public FileElement getNode() {
    return calcTreeElement();
  }

  public FileElement calcTreeElement() {
    // The tree starts empty and is never parsed from the file's text in this stub, unlike the
    // platform, which builds it by parsing.
    if (myTreeElement == null) myTreeElement = new FileElement(myContentElementType, node -> this);
    return myTreeElement;
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // Offers the processor nothing in this stub; the platform's Java file hands it the file's
    // classes and imports.
    return true;
  }

  public void clearCaches() {
  }

  public PsiFile[] getPsiRoots() {
    return new PsiFile[]{this};
  }
}
