/*
 * Indexes JavaScript files by the top-level suite names that their Jasmine, QUnit and Mocha TDD
 * structures declare. A test reported by framework and name can then be located through the
 * file-based index. The indexer builds each framework's structure from the file's PSI and stores
 * one valueless key per framework and top-level name. findFiles builds the same key from a test's
 * qualified name and asks the index which files in a scope hold it.
 */
package com.intellij.javascript.testFramework;

import com.intellij.javascript.testFramework.interfaces.mochaTdd.MochaTddFileStructureBuilder;
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder;
import com.intellij.javascript.testFramework.qunit.QUnitFileStructureBuilder;
import com.intellij.javascript.testFramework.util.JsTestFqn;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSTestFileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.io.VoidDataExternalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript test files by the names of their top-level suites (for QUnit, modules), one key per framework and name,
 * so a test the runner reports by name is found without reading every file.
 */
public final class JsTestFileByTestNameIndex extends FileBasedIndexExtension<String, Void> {
  public static final ID<String, Void> NAME = ID.create("JsTestFileByTestNameIndex");

  @Override
  public @NotNull ID<String, Void> getName() {
    return NAME;
  }

  @Override
  public int getVersion() {
    // The version must change whenever the key format or the indexing rules change, so that stored
    // index data is rebuilt.
    return 1;
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull DataExternalizer<Void> getValueExternalizer() {
    // Only the presence of a key matters, so values are Void and nothing is stored for them.
    return VoidDataExternalizer.INSTANCE;
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Accepts any language file type whose language is JavaScript or a kind of it; files of other
    // types are never indexed.
    return file -> file.getFileType() instanceof LanguageFileType fileType
                   && fileType.getLanguage().isKindOf(JavascriptLanguage.INSTANCE);
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * A key joins the framework's enum name and the suite name; for example, JASMINE and Calculator
   * give JASMINE:Calculator. Indexing and searching both build keys here, so the two stay in step.
   */
  private static @NotNull String key(@NotNull JSTestFileType type, @NotNull String topLevelName) {
    return type.name() + ":" + topLevelName;
  }

  public @NotNull DataIndexer<String, Void, FileContent> getIndexer() {
    return content -> {
      // The map drops duplicates, so two top-level suites of one name in one file give a single
      // key.
      Map<String, Void> keys = new HashMap<>();
      if (content.getPsiFile() instanceof JSFile file) {
        JasmineFileStructureBuilder.getInstance().buildTestFileStructure(file).getChildren()
          .forEach(element -> keys.put(key(JSTestFileType.JASMINE, element.getName()), null));
        QUnitFileStructureBuilder.getInstance().buildTestFileStructure(file).getChildren()
          .forEach(module -> keys.put(key(JSTestFileType.QUNIT, module.getName()), null));
        MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file).getChildren()
          .forEach(suite -> keys.put(key(JSTestFileType.TDD, suite.getName()), null));
      }
      return keys;
    };
  }

  /**
   * The files of the scope whose top-level suite (or module) is the first of the names; the file already searched,
   * when given, is left out.
   */
  public static @NotNull List<VirtualFile> findFiles(@NotNull JsTestFqn testFqn, @NotNull GlobalSearchScope scope,
                                                     @Nullable VirtualFile searchedFile) {
    // With no names there is no top-level suite to look up, so nothing is found.
    if (testFqn.getNames().isEmpty()) return List.of();
    List<VirtualFile> files = new ArrayList<>(
      FileBasedIndex.getInstance().getContainingFiles(NAME, key(testFqn.getType(), testFqn.getNames().get(0)), scope));
    // Drops the file the caller has already searched; a null searchedFile removes nothing here.
    files.remove(searchedFile);
    return files;
  }
}
