package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The doc comments that declare generic parameters (@template), by the name of the class or typedef they belong to.
 */
public final class JSGenericsIndex {
  public static final StubIndexKey<String, JSDocComment> KEY = StubIndexKey.createIndexKey("js.generics.index");

  private JSGenericsIndex() {
  }

  /**
   * The names of the generic parameters the class or typedef declares, in order, as seen from the file; null when it
   * declares none.
   */
  public static @Nullable List<String> findGenericParameters(@NotNull String qName, @NotNull PsiFile file) {
    return findGenericParameters(qName, JSResolveUtil.getResolveScope(file));
  }

  /**
   * The names of the generic parameters the class or typedef declares, in order; null when no comment in the scope
   * declares any for it.
   */
  public static @Nullable List<String> findGenericParameters(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    // The first comment with at least one parameter wins. Which comment that is, when several
    // declare some, follows the order the index returns them in.
    for (JSDocComment comment : StubIndex.getElements(KEY, qName, scope.getProject(), scope, JSDocComment.class)) {
      List<Pair<String, String>> parameters = comment.getGenericParameters();
      if (parameters.isEmpty()) continue;
      List<String> names = new ArrayList<>(parameters.size());
      // The second half of each pair is dropped; only names are given.
      for (Pair<String, String> parameter : parameters) names.add(parameter.getFirst());
      return names;
    }
    return null;
  }
}
