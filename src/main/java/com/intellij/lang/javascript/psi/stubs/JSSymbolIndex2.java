package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

/**
 * All declarations (written and the providers of implicit ones), by name.
 */
public class JSSymbolIndex2 extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("js.symbol.index2");

  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  @Override
  public Map<String, List<JSElement>> indexPsi(PsiFile file) {
    // An element with a null name gives a null key and is left out.
    return index(file, element -> element.getName());
  }

  /**
   * The declarations of the file the class resolver takes (its classes, interfaces and enums), each under the key the
   * function gives it; one with a null key is left out.
   */
  @SuppressWarnings("unchecked")
  static <K, E> Map<K, List<E>> index(PsiFile file, Function<JSPsiElementBase, K> key) {
    Map<K, List<E>> result = new HashMap<>();
    // All descendants are visited, not only direct children. Lists keep tree order, but the order
    // of keys is not kept.
    for (JSPsiElementBase element : PsiTreeUtil.findChildrenOfType(file, JSPsiElementBase.class)) {
      K value = key.apply(element);
      // The cast is unchecked; E is whatever the caller's map asks for.
      if (value != null) result.computeIfAbsent(value, k -> new ArrayList<>()).add((E)element);
    }
    return result;
  }

  /**
   * Whether the declaration stands at the top of its file (by itself or in an export declaration) and the file is a
   * module (imports or exports) or not, as asked.
   */
  static boolean isTopLevel(JSPsiElementBase element, boolean inModule) {
    // Only one export declaration is looked through. In export class A {}, A counts as top-level,
    // while a function inside a function never does.
    PsiElement parent = element.getParent() instanceof ES6ExportDeclaration export ? export.getParent() : element.getParent();
    return parent instanceof PsiFile file && ES6PsiUtil.isExternalModule(file) == inModule;
  }
}
