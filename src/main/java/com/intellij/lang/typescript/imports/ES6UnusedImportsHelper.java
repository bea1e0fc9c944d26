package com.intellij.lang.typescript.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.PsiComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells which imported names of a module its code uses.
 */
public final class ES6UnusedImportsHelper {
  private ES6UnusedImportsHelper() {
  }

  /**
   * One imported name of a declaration (a default or namespace binding, or a name in braces), or a declaration that
   * imports no name (import "m"), which is kept as it is.
   */
  public static final class UnusedInfo {
    private final @NotNull ES6ImportExportDeclaration myDeclaration;
    private final @Nullable PsiElement myElement;

    public UnusedInfo(@NotNull ES6ImportExportDeclaration declaration, @Nullable PsiElement element) {
      myDeclaration = declaration;
      myElement = element;
    }

    public @NotNull ES6ImportExportDeclaration getDeclaration() {
      return myDeclaration;
    }

    /** The binding or specifier; null for a declaration that imports no name. */
    public @Nullable PsiElement getElement() {
      return myElement;
    }
  }

  /**
   * The imported names of the declarations that the module's code uses, in the declarations' order. A name counts as
   * used when an identifier of that text stands outside the imports and not after a dot (a member name).
   */
  public static @NotNull List<UnusedInfo> getUsedImports(@NotNull PsiElement module, @NotNull Collection<ES6ImportDeclaration> declarations) {
    Set<String> usedNames = new HashSet<>();
    // Copied into a HashSet so the skip test done for every child during the walk is a hash
    // lookup, not a scan of the collection.
    collectUsedNames(module, new HashSet<>(declarations), usedNames);
    List<UnusedInfo> result = new ArrayList<>();
    for (ES6ImportDeclaration declaration : declarations) {
      ES6ImportedBinding[] bindings = declaration.getImportedBindings();
      ES6ImportSpecifier[] specifiers = declaration.getImportSpecifiers();
      // A declaration with no bindings and no specifiers is reported only when it has no braces.
      // So import "m" is kept, while import {} from "m" yields nothing.
      if (bindings.length == 0 && specifiers.length == 0) {
        if (declaration.getNamedImports() == null) result.add(new UnusedInfo(declaration, null));
        continue;
      }
      for (ES6ImportedBinding binding : bindings) {
        // Bindings are matched by their text. Specifiers are matched by their declared (local)
        // name, so import {a as b} counts as used when b appears.
        if (usedNames.contains(binding.getText())) result.add(new UnusedInfo(declaration, binding));
      }
      for (ES6ImportSpecifier specifier : specifiers) {
        if (usedNames.contains(specifier.getDeclaredName())) result.add(new UnusedInfo(declaration, specifier));
      }
    }
    return result;
  }

  private static void collectUsedNames(@NotNull PsiElement element, @NotNull Set<ES6ImportDeclaration> imports, @NotNull Set<String> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Skipping the listed declarations keeps their own names from counting as uses of
      // themselves. Imports outside the collection are still walked.
      if (child instanceof ES6ImportDeclaration && imports.contains(child)) continue;
      // The test compares text only. A local variable, parameter or property key spelled like an
      // import also marks it used.
      if (child.getNode() != null && child.getNode().getElementType() == JSTokenTypes.IDENTIFIER && !isAfterDot(child)) {
        result.add(child.getText());
      }
      // Recurses into every child, leaves included. Depth follows the tree's depth.
      collectUsedNames(child, imports, result);
    }
  }

  private static boolean isAfterDot(@NotNull PsiElement identifier) {
    // Climbs until some ancestor has a previous sibling that is not whitespace or a comment, and
    // that sibling decides. In a.b, b is after a dot; a is not, because its reference is the first
    // child of a.b.
    for (PsiElement e = identifier; e != null; e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      while (prev instanceof PsiWhiteSpace || prev instanceof PsiComment) prev = prev.getPrevSibling();
      if (prev != null) return prev.getNode() != null && prev.getNode().getElementType() == JSTokenTypes.DOT;
    }
    return false;
  }
}
