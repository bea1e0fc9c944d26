package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the tree of JavaScript code by its elements.
 */
public final class JSStubBasedPsiTreeUtil {
  private JSStubBasedPsiTreeUtil() {
  }

  @Nullable
  public static PsiElement getNextSibling(@NotNull PsiElement element) {
    return element.getNextSibling();
  }

  @Nullable
  public static PsiElement getPrevSibling(@NotNull PsiElement element) {
    return element.getPrevSibling();
  }

  /**
   * The declaration of the name that the place sees in its own file: the nearest enclosing element that has a named
   * child of that name, or a variable statement or parameter list declaring it, going outwards; null when no enclosing
   * element has one.
   */
  @Nullable
  public static PsiElement resolveLocally(@NotNull String name, @NotNull PsiElement place) {
    // Scopes start at the place's parent and go outwards. Within one scope the first matching
    // child wins, even one written after the place.
    for (PsiElement scope = place.getParent(); scope != null; scope = scope.getParent()) {
      for (PsiElement child = scope.getFirstChild(); child != null; child = child.getNextSibling()) {
        // The place itself is skipped so that a named place does not find itself.
        if (child == place) continue;
        if (child instanceof JSNamedElement named && name.equals(named.getName())) return child;
        // Variables and parameters are found only as direct named children of a var statement or
        // parameter list.
        if (child instanceof JSVarStatement || child instanceof com.intellij.lang.javascript.psi.JSParameterList) {
          for (JSNamedElement variable : PsiTreeUtil.getChildrenOfTypeAsList(child, JSNamedElement.class)) {
            if (name.equals(variable.getName())) return variable;
          }
        }
      }
      // The walk never leaves the file.
      if (scope instanceof com.intellij.psi.PsiFile) break;
    }
    return null;
  }

  /** The local declaration (as resolveLocally finds it) of the name the reference is written with; null for no name. */
  @Nullable
  public static PsiElement resolveReferenceLocally(@NotNull com.intellij.psi.PsiReference reference, @Nullable String name) {
    return name == null ? null : resolveLocally(name, reference.getElement());
  }

  /** The local declaration (as resolveLocally finds it) of the name of the reference expression; null for no name. */
  @Nullable
  public static PsiElement resolveReferenceLocally(@NotNull com.intellij.lang.javascript.psi.JSReferenceExpression reference, @Nullable String name) {
    return name == null ? null : resolveLocally(name, reference);
  }

  /**
   * The element a doc comment documents: the next element after it, past white space and other comments; for a
   * comment that is the first child of a declaration, the declaration.
   */
  @Nullable
  public static PsiElement findAssociatedElement(@NotNull JSDocComment comment) {
    PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(comment);
    // A following element, past white space and comments, wins over the parent.
    if (next != null) return next;
    PsiElement parent = comment.getParent();
    // A comment with nothing after it that is not the first child of its parent gives null.
    return parent != null && parent.getFirstChild() == comment ? parent : null;
  }

  /** The statements of a file, or of the body of a module declaration. */
  @NotNull
  public static java.util.List<PsiElement> getFileOrModuleChildrenStream(@Nullable PsiElement fileOrModule) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    if (fileOrModule == null) return result;
    PsiElement body = fileOrModule;
    // For a TypeScript module the statements are those of its block. A module with no block gives
    // its own children.
    if (fileOrModule instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptModule) {
      com.intellij.lang.javascript.psi.JSBlockStatement block = PsiTreeUtil.getChildOfType(fileOrModule, com.intellij.lang.javascript.psi.JSBlockStatement.class);
      if (block != null) body = block;
    }
    // Every child is listed, white space and comments included.
    for (PsiElement child = body.getFirstChild(); child != null; child = child.getNextSibling()) result.add(child);
    return result;
  }

  /** Every declaration of the name among the statements of the file or module: merged declarations give several. */
  @NotNull
  public static java.util.List<PsiElement> resolveLocallyWithMergedResults(@NotNull String name, @NotNull PsiElement fileOrModule) {
    java.util.List<PsiElement> result = new java.util.ArrayList<>();
    for (PsiElement child : getFileOrModuleChildrenStream(fileOrModule)) {
      // Only top-level statements are searched, so declarations in nested scopes are not found.
      if (child instanceof JSVarStatement) {
        for (JSNamedElement variable : PsiTreeUtil.getChildrenOfTypeAsList(child, JSNamedElement.class)) {
          if (name.equals(variable.getName())) result.add(variable);
        }
      }
      else if (child instanceof JSNamedElement && name.equals(((JSNamedElement)child).getName())) {
        result.add(child);
      }
    }
    return result;
  }

  /**
   * The doc comment written right before the element; null when there is none.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.jsdoc.JSDocComment findOwnDocComment(@NotNull PsiElement element) {
    for (PsiElement previous = element.getPrevSibling(); previous != null; previous = previous.getPrevSibling()) {
      if (previous instanceof com.intellij.lang.javascript.psi.jsdoc.JSDocComment comment) return comment;
      // Only white space may lie between the two. Any other element, a plain comment included,
      // gives null.
      if (!(previous instanceof com.intellij.psi.PsiWhiteSpace)) return null;
    }
    return null;
  }

  /**
   * The doc comment of the element, or of the statement it is the first of (a.b = ... in a statement).
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.jsdoc.JSDocComment findDocComment(@NotNull PsiElement element) {
    com.intellij.lang.javascript.psi.jsdoc.JSDocComment own = findOwnDocComment(element);
    if (own != null) return own;
    // Climbs while the element is the first child of its parent, stopping below the file. The
    // first expression statement met gives its own doc comment: for a in a.b = 1, that is the
    // comment before the statement.
    for (PsiElement child = element, parent = element.getParent(); parent != null && !(parent instanceof com.intellij.psi.PsiFile); child = parent, parent = parent.getParent()) {
      if (parent.getFirstChild() != child) break;
      if (parent instanceof com.intellij.lang.javascript.psi.JSExpressionStatement) return findOwnDocComment(parent);
    }
    return null;
  }

  /**
   * Computes with the file's tree allowed to load.
   */
  public static <T> T forceAllowTreeLoading(@Nullable com.intellij.psi.PsiFile file, @NotNull java.util.function.Supplier<? extends T> computation) {
    // The computation is run once, on the caller's thread, and its result is returned.
    return computation.get();
  }
}
