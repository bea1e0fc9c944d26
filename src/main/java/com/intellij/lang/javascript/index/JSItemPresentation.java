package com.intellij.lang.javascript.index;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a JavaScript element is shown in lists and completion: its name, and where it comes from.
 */
public class JSItemPresentation implements ItemPresentation {
  protected final PsiElement myElement;

  public JSItemPresentation(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  @Nullable
  public String getPresentableText() {
    // Null for an element that has no name; a named element may also return null.
    return myElement instanceof PsiNamedElement ? ((PsiNamedElement)myElement).getName() : null;
  }

  @Nullable
  public String getLocationString() {
    return getLocationString(false);
  }

  /**
   * Where the element comes from: the name of its file; completion asks with completion set.
   */
  @Nullable
  public String getLocationString(boolean completion) {
    PsiFile file = myElement.getContainingFile();
    // Null when the element is in no file; the completion flag does not change the answer here.
    return file == null ? null : file.getName();
  }
}
