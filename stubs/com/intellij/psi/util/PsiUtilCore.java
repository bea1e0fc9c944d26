// Stand-in for the IDE platform's PsiUtilCore: only what this project calls.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;
import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/**
 * Null-tolerant helpers: a null element or node gives a null type or file, and an offset with no
 * element there falls back to the file itself or to the file's language.
 */
public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  public static @Nullable IElementType getElementType(@Nullable PsiElement element) {
    return element == null ? null : getElementType(element.getNode());
  }

  public static @Nullable IElementType getElementType(@Nullable ASTNode node) {
    return node == null ? null : node.getElementType();
  }

  public static @NotNull Language getLanguageAtOffset(@NotNull PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element == null ? file.getLanguage() : element.getLanguage();
  }

  public static @NotNull PsiElement getElementAtOffset(@NotNull PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    return element == null ? file : element;
  }

  public static @Nullable com.intellij.openapi.vfs.VirtualFile getVirtualFile(@Nullable PsiElement element) {
    if (element instanceof com.intellij.psi.PsiFileSystemItem item) return item.getVirtualFile();
    PsiFile file = element == null ? null : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  /** The file of the template (base) language of the element's view provider. */
  public static com.intellij.psi.PsiFile getTemplateLanguageFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element == null ? null : element.getContainingFile();
    if (file == null) return null;
    com.intellij.psi.FileViewProvider viewProvider = file.getViewProvider();
    return viewProvider.getPsi(viewProvider.getBaseLanguage());
  }

  public static com.intellij.psi.PsiFile getPsiFile(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file) {
    return com.intellij.psi.PsiManager.getInstance(project).findFile(file);
  }
}
