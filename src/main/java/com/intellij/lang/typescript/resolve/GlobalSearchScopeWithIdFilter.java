package com.intellij.lang.typescript.resolve;

import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A scope narrowed to the files whose ids the config's predicate accepts; index lookups take the same test as an
 * id filter. With no predicate it is the base scope.
 */
public class GlobalSearchScopeWithIdFilter extends DelegatingGlobalSearchScope {
  @Nullable private final TypeScriptConfigService.IntPredicate myPredicate;

  public GlobalSearchScopeWithIdFilter(@NotNull GlobalSearchScope baseScope, @Nullable TypeScriptConfigService.IntPredicate predicate) {
    super(baseScope);
    myPredicate = predicate;
  }

  @Override
  public boolean contains(VirtualFile file) {
    if (!super.contains(file)) return false;
    // Files without an id, and every file when there is no predicate, pass on the base scope's
    // answer alone.
    return myPredicate == null || !(file instanceof VirtualFileWithId) || myPredicate.test(((VirtualFileWithId)file).getId());
  }

  @Nullable
  public IdFilter getFilter() {
    TypeScriptConfigService.IntPredicate predicate = myPredicate;
    // A null filter leaves index lookups unnarrowed, matching contains when no predicate is set.
    return predicate == null ? null : new IdFilter() {
      @Override
      public boolean containsFileId(int id) {
        return predicate.test(id);
      }
    };
  }
}
