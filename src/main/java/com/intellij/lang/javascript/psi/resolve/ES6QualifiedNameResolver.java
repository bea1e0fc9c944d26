package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.stubs.JSGlobalSymbolIndex;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a qualified name as ECMAScript 6 code at a place sees it: what the place's file imports under the name
 * (the declaration the module exports), else a declaration of the place's file, else
 * a global one (a class, interface or enum by its qualified name, else what a file that is no module declares at its
 * top).
 */
public class ES6QualifiedNameResolver {
  private final @NotNull PsiElement myContext;

  public ES6QualifiedNameResolver(@NotNull PsiElement context) {
    myContext = context;
  }

  public @NotNull Collection<PsiElement> resolveQualifiedName(@NotNull String qName) {
    List<PsiElement> result = new ArrayList<>();
    // Imports come first. When they give anything, they hide local and global declarations of the
    // same name.
    result.addAll(resolveImportedName(qName));
    if (!result.isEmpty()) return result;
    // Only a simple name is looked up among the file's own declarations. A dotted name goes
    // straight to the global search.
    JSNamedElement local = qName.contains(".") ? null : JSResolveUtil.findFileLocalElement(qName, myContext);
    if (local != null) {
      result.add(local);
      return result;
    }
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(myContext);
    result.addAll(JSClassResolver.getInstance().findElementsByQName(qName, scope));
    // The global symbol index is asked only when no class, interface or enum has the qualified
    // name.
    if (result.isEmpty()) result.addAll(StubIndex.getElements(JSGlobalSymbolIndex.KEY, qName, myContext.getProject(), scope, JSElement.class));
    return result;
  }

  /**
   * What the place's file imports under the name: what the module it is imported from exports under that name; of a
   * qualified name a.b, what the module or namespace imported as a exports as b.
   */
  public @NotNull List<PsiElement> resolveImportedName(@NotNull String name) {
    // For example, with "a.b.c", only "a" is matched against the imports. Then "b" and then "c"
    // are looked up among exports, one level at a time.
    String[] names = name.split("\\.");
    List<PsiElement> imports = new ArrayList<>();
    // Every import part of the place's file, at any depth of its tree.
    for (ES6ImportExportDeclarationPart part : PsiTreeUtil.findChildrenOfType(myContext.getContainingFile(), ES6ImportExportDeclarationPart.class)) {
      // A specifier matches on its declared name and a binding on its name. Either way, only the
      // first segment is compared.
      if (part instanceof ES6ImportSpecifier specifier ? names[0].equals(specifier.getDeclaredName())
                                                       : part instanceof ES6ImportedBinding binding && names[0].equals(binding.getName())) {
        imports.add(part);
      }
    }
    List<PsiElement> result = ES6PsiUtil.expandElements(myContext, imports);
    // Stops as soon as a segment finds nothing, giving an empty list.
    for (int i = 1; i < names.length && !result.isEmpty(); i++) {
      String member = names[i];
      List<PsiElement> members = new ArrayList<>();
      // A fresh visited set for each segment.
      ES6PsiUtil.processExports(myContext, result, new java.util.HashSet<>(), (exported, element) -> {
        if (exported.equals(member)) members.add(element);
      });
      result = members;
    }
    return result;
  }
}
