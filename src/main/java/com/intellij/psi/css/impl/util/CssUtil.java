package com.intellij.psi.css.impl.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editing helpers for the CSS tree.
 */
public final class CssUtil {
  private CssUtil() {
  }

  /**
   * The files the context's stylesheet takes in: its own file and the files its @import rules name, and theirs in
   * turn when recursive.
   */
  @NotNull
  public static java.util.Collection<com.intellij.openapi.vfs.VirtualFile> getImportedFiles(@NotNull com.intellij.psi.PsiFile file, @NotNull PsiElement context, boolean recursive) {
    // A linked set keeps files in the order they were first reached and lists a file reached twice
    // only once.
    java.util.Set<com.intellij.openapi.vfs.VirtualFile> result = new java.util.LinkedHashSet<>();
    collectImportedFiles(context.getContainingFile(), recursive, result, new java.util.HashSet<>());
    return result;
  }

  private static void collectImportedFiles(@Nullable com.intellij.psi.PsiFile file, boolean recursive,
                                           java.util.Set<com.intellij.openapi.vfs.VirtualFile> result, java.util.Set<com.intellij.psi.PsiFile> seen) {
    // The seen set stops import cycles, such as a.css importing b.css which imports a.css, and
    // keeps a file from being walked twice.
    if (file == null || !seen.add(file)) return;
    if (file.getVirtualFile() != null) result.add(file.getVirtualFile());
    for (com.intellij.psi.css.CssImport cssImport : PsiTreeUtil.findChildrenOfType(file, com.intellij.psi.css.CssImport.class)) {
      for (com.intellij.psi.PsiFile imported : cssImport.resolve()) {
        // Without recursion only the direct imports are added, not what they import in turn. A
        // file with no virtual file is never added.
        if (recursive) {
          collectImportedFiles(imported, true, result, seen);
        }
        else if (imported.getVirtualFile() != null) {
          result.add(imported.getVirtualFile());
        }
      }
    }
  }

  /**
   * Ends the statement the element is in (a declaration, an @import, ...) with a semicolon, unless
   * one follows it already, past spaces and comments.
   */
  /** Whether the element is inside an @font-face rule. */
  public static boolean isInsideFontFace(@NotNull PsiElement element) {
    com.intellij.psi.css.CssAtRule atRule = PsiTreeUtil.getParentOfType(element, com.intellij.psi.css.CssAtRule.class);
    return atRule != null && "font-face".equalsIgnoreCase(atRule.getName());
  }

  /** Whether the element is inside an @keyframes rule. */
  public static boolean isInsideKeyframes(@NotNull PsiElement element) {
    com.intellij.psi.css.CssAtRule atRule = PsiTreeUtil.getParentOfType(element, com.intellij.psi.css.CssAtRule.class);
    return atRule != null && atRule.getType() == com.intellij.psi.css.descriptor.CssContextType.KEYFRAMES;
  }

  /** Whether the element is inside an @page rule. */
  public static boolean isInsidePageRuleset(@NotNull PsiElement element) {
    com.intellij.psi.css.CssAtRule atRule = PsiTreeUtil.getParentOfType(element, com.intellij.psi.css.CssAtRule.class);
    return atRule != null && atRule.getType() == com.intellij.psi.css.descriptor.CssContextType.PAGE;
  }

  /** Whether the property name starts with a browser hack symbol ("*zoom", "_height"). */
  public static boolean isHackPropertyName(@NotNull String propertyName) {
    // An empty name gives false rather than failing on charAt(0).
    return !propertyName.isEmpty() && (propertyName.charAt(0) == '*' || propertyName.charAt(0) == '_');
  }

  public static void appendStatementWithSemicolonIfNeeded(@NotNull Project project, @NotNull PsiElement element) {
    PsiElement statement = PsiTreeUtil.getNonStrictParentOfType(element, CssOneLineStatement.class);
    // With no enclosing statement, or one with no parent to add to, the tree is left as it is.
    if (statement == null || statement.getParent() == null) return;
    PsiElement next = statement.getNextSibling();
    while (next instanceof PsiWhiteSpace || next instanceof PsiComment) {
      next = next.getNextSibling();
    }
    if (next != null && next.getNode() != null && next.getNode().getElementType() == CssElementTypes.CSS_SEMICOLON) return;
    // The semicolon goes straight after the statement, before any spaces or comments that follow
    // it.
    statement.getParent().addAfter(new CssTokenImpl(CssElementTypes.CSS_SEMICOLON, ";"), statement);
  }

  /** The term the element is or is inside, or null. */
  @Nullable
  public static CssTerm getEnclosingTerm(@Nullable PsiElement element) {
    // Passing false makes the element itself count when it is a term.
    return PsiTreeUtil.getParentOfType(element, CssTerm.class, false);
  }

  /** Whether the element is an identifier token. */
  public static boolean isIdent(@Nullable PsiElement element) {
    return element != null && element.getNode() != null && element.getNode().getElementType() == CssElementTypes.CSS_IDENT;
  }

  public static boolean isCssDeclaration(@Nullable PsiElement element) {
    return element instanceof com.intellij.psi.css.CssDeclaration;
  }
}
