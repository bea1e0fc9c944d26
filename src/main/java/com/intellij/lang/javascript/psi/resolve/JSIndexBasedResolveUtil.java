/*
 * Counts the distinct files of a scope in which a stub index holds a key, and stops the index walk
 * early once the count passes a limit.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiUtilCore;
import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Resolve helpers that read the indexes.
 */
public final class JSIndexBasedResolveUtil {
  private JSIndexBasedResolveUtil() {
  }

  /** Whether the key occurs in at most maxFiles files of the scope (so with 0: in none). */
  public static <Psi extends PsiElement> boolean hasLessFilesInScope(@NotNull GlobalSearchScope scope,
                                                                    @NotNull Project project,
                                                                    @NotNull String key,
                                                                    @NotNull StubIndexKey<String, Psi> indexKey,
                                                                    int maxFiles) {
    Set<VirtualFile> files = new HashSet<>();
    // The cast only widens the element type so that processElements can hand back plain
    // PsiElements.
    @SuppressWarnings("unchecked") StubIndexKey<String, PsiElement> elementsKey = (StubIndexKey<String, PsiElement>)(StubIndexKey<?, ?>)indexKey;
    StubIndex.getInstance().processElements(elementsKey, key, project, scope, PsiElement.class, element -> {
      // Elements without a virtual file are not counted.
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file != null) files.add(file);
      // Returning false stops the walk once maxFiles + 1 distinct files are seen; e.g. with
      // maxFiles 2 the third file ends it, and the result is false.
      return files.size() <= maxFiles;
    });
    return files.size() <= maxFiles;
  }
}
