/*
 * Collects the predefined library models and required library files from every registered
 * JSPredefinedLibraryProvider into one snapshot, which create builds. Three views are computed
 * lazily and in a chain: the full file set copies the resolve file set, and the name map reads the
 * full set, so querying any one of them first builds the views it depends on. addValidFiles drops
 * invalid files with a warning wherever files are gathered into these lazy sets. The two
 * required-for-resolve sets are only wrapped as unmodifiable and get no validity filtering.
 */
package com.intellij.lang.javascript.library;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSPredefinedLibrariesData {
  private static final Logger LOG = Logger.getInstance(JSPredefinedLibrariesData.class);
  // predefined libraries


  @NotNull
  private final Set<ScriptingLibraryModel> myLibraryModels;
  // predefined library files
  @NotNull
  private final NotNullLazyValue<Set<VirtualFile>> myLibraryFilesForResolve;
  /**
   * Superset of the resolve files: it adds the files that providers require only for indexing.
   */
  @NotNull
  private final NotNullLazyValue<Set<VirtualFile>> myLibraryFiles;
  @NotNull
  private final NotNullLazyValue<Map<String, VirtualFile>> myLibraryFileByNameMap;
  /**
   * Returned exactly as passed in, so invalid files are not filtered out of this set or the ES5
   * one.
   */
  @NotNull
  private final Set<VirtualFile> myRequiredLibraryFilesForResolve;
  @NotNull
  private final Set<VirtualFile> myRequiredLibraryFilesForResolveES5;

  /**
   * The models set is stored by reference, so getLibraryModels returns this same mutable HashSet
   * from create.
   */
  private JSPredefinedLibrariesData(@NotNull final Project project,
                                    @NotNull final Set<ScriptingLibraryModel> models,
                                    @NotNull final Set<VirtualFile> requiredLibraryFilesToIndex,
                                    @NotNull final Set<VirtualFile> requiredLibraryFilesForResolve,
                                    @NotNull final Set<VirtualFile> requiredLibraryFilesForResolveES5) {
    myLibraryModels = models;
    myRequiredLibraryFilesForResolve = Collections.unmodifiableSet(requiredLibraryFilesForResolve);
    myRequiredLibraryFilesForResolveES5 = Collections.unmodifiableSet(requiredLibraryFilesForResolveES5);

    // Required resolve files are always included. A model's sources are added only when the model
    // asks to be indexed without mappings or when the project has at least one mapping under the
    // model's name.
    myLibraryFilesForResolve = NotNullLazyValue.lazy(() -> {
      Set<VirtualFile> result = new HashSet<>();
      addValidFiles(requiredLibraryFilesForResolve.iterator(), result);
      final JSLibraryMappings mappings = JSLibraryMappings.getInstance(project);
      for (ScriptingLibraryModel model : models) {
        if (model.shouldIndexSourcesWithoutMappings() || !mappings.getMappingsByLibraryName(model.getName()).isEmpty()) {
          addValidFiles(model.getSourceFiles().iterator(), result);
        }
      }
      return Collections.unmodifiableSet(result);
    });
    // This lambda reads myLibraryFilesForResolve, so that field must be assigned first; Java
    // rejects reading a blank final field inside a lambda before it is assigned.
    myLibraryFiles = NotNullLazyValue.lazy(() -> {
      Set<VirtualFile> result = new HashSet<>(myLibraryFilesForResolve.getValue());
      addValidFiles(requiredLibraryFilesToIndex.iterator(), result);
      return Collections.unmodifiableSet(result);
    });

    // Keys are bare file names, so two files with the same name in different folders share one
    // entry. For example, two files named lib.d.ts leave only the one iterated last, and HashSet
    // iteration order decides which one that is.
    myLibraryFileByNameMap = NotNullLazyValue.lazy(() -> {
      final Set<VirtualFile> files = myLibraryFiles.getValue();
      Map<String, VirtualFile> map = new HashMap<>(files.size());
      for (VirtualFile file : files) {
        map.put(file.getName(), file);
      }

      return map;
    });
  }

  /**
   * Drains the whole iterator. Invalid files are logged and skipped, and files already in dest
   * collapse by set semantics.
   */
  public static void addValidFiles(@NotNull final Iterator<VirtualFile> srcIterator, @NotNull final Set<VirtualFile> dest) {
    while (srcIterator.hasNext()) {
      final VirtualFile file = srcIterator.next();
      if (!file.isValid()) {
        LOG.warn("Skipping invalid file " + file);
        continue;
      }
      dest.add(file);
    }
  }

  @NotNull
  public Set<VirtualFile> getLibraryFiles() {
    return myLibraryFiles.getValue();
  }

  @NotNull
  public Set<ScriptingLibraryModel> getLibraryModels() {
    return myLibraryModels;
  }

  /**
   * Exact, case-sensitive match on the file name; returns null when no collected file has that
   * name.
   */
  @Nullable
  public VirtualFile findPredefinedFileByName(@NotNull String fileName) {
    return myLibraryFileByNameMap.getValue().get(fileName);
  }

  /**
   * Tests membership in the full set, so index-only required files count as predefined too.
   */
  public boolean isPredefinedFile(@NotNull VirtualFile file) {
    return myLibraryFiles.getValue().contains(file);
  }

  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesForResolve() {
    return myRequiredLibraryFilesForResolve;
  }

  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesForResolveES5() {
    return myRequiredLibraryFilesForResolveES5;
  }

  @NotNull
  public Set<VirtualFile> getLibraryFilesForResolve() {
    return myLibraryFilesForResolve.getValue();
  }

  /**
   * Calls each provider once and unions its results. Duplicates across providers collapse by
   * equality, and only getPredefinedLibraries receives the project.
   */
  @NotNull
  public static JSPredefinedLibrariesData create(@NotNull Project project) {
    final Set<ScriptingLibraryModel> models = new HashSet<>();
    final Set<VirtualFile> requiredLibraryFilesToIndex = new HashSet<>();
    final Set<VirtualFile> requiredLibraryFilesForResolve = new HashSet<>();
    final Set<VirtualFile> requiredLibraryFilesForResolveES5 = new HashSet<>();
    for (JSPredefinedLibraryProvider provider : JSPredefinedLibraryProvider.EP_NAME.getExtensionList()) {
      models.addAll(Arrays.asList(provider.getPredefinedLibraries(project)));
      requiredLibraryFilesToIndex.addAll(provider.getRequiredLibraryFilesToIndex());
      requiredLibraryFilesForResolve.addAll(provider.getRequiredLibraryFilesForResolve());
      requiredLibraryFilesForResolveES5.addAll(provider.getRequiredLibraryFilesForResolveES5());
    }

    return new JSPredefinedLibrariesData(project, models, requiredLibraryFilesToIndex, requiredLibraryFilesForResolve, requiredLibraryFilesForResolveES5);
  }
}
