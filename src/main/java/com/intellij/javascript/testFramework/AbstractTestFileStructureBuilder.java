package com.intellij.javascript.testFramework;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.Key;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the test structure of a file for one framework, and keeps it on the file until the file changes.
 */
public abstract class AbstractTestFileStructureBuilder<T extends AbstractTestFileStructure> {
  /**
   * One key per builder class, so structures of different frameworks cached on the same file do
   * not overwrite each other.
   */
  private final Key<CachedValue<T>> myCacheKey = Key.create(getClass().getName());

  public abstract @NotNull T buildTestFileStructure(@NotNull JSFile jsFile);

  public @NotNull T fetchCachedTestFileStructure(@NotNull JSFile jsFile) {
    // The file is the dependency, so any change to it drops the cached structure and the next call
    // rebuilds it.
    return CachedValuesManager.getCachedValue(jsFile, myCacheKey,
                                              () -> CachedValueProvider.Result.create(buildTestFileStructure(jsFile), jsFile));
  }
}
