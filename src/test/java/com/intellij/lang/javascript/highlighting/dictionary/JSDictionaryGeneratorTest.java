/*
 * Runs JSDictionaryGenerator.processFile on one parsed JavaScript file and collects the words it
 * adds to a set. The file index finds no module for any file and reports every file as excluded or
 * as not excluded, as each call chooses, so the same file is checked both ways.
 */
package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSDictionaryGeneratorTest {
  private static final Project PROJECT = new Project() {};

  /**
   * Each call makes a new generator and a fresh set, so the results of the two calls do not mix.
   */
  private static Set<String> words(VirtualFile virtualFile, boolean excluded) {
    ProjectFileIndex index = new ProjectFileIndex() {
      @Override
      public Module getModuleForFile(VirtualFile file) {
        return null;
      }

      @Override
      public boolean isExcluded(VirtualFile file) {
        return excluded;
      }
    };
    HashSet<String> seen = new HashSet<>();
    new JSDictionaryGenerator(PROJECT, "javascript", "1", index, PROJECT).processFile(
      LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE)
        .createFile(new SingleRootFileViewProvider(PsiManager.getInstance(PROJECT), virtualFile, false)), seen);
    return seen;
  }

  @Test
  void takesTheWordsOfNonLocalNamesAndOfThePackageFolder(@TempDir Path dir) throws IOException {
    Path script = dir.resolve("node_modules/left-pad/node_modules/inner/index.js");
    Files.createDirectories(script.getParent());
    // Of the three names, only the top-level globalCounter is expected to yield words: the local
    // tmpValue gives none, and neither does the name that starts with the escape.
    Files.writeString(script, "var globalCounter; var \u0275hidden; (function () { var tmpValue; })");
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(script.toString());

    // left and pad come from the outer package folder under node_modules, not from inner, the
    // nested package that holds the file.
    assertEquals(Set.of("global", "counter", "left", "pad"), words(virtualFile, false));
    // An excluded file adds no words at all.
    assertEquals(Set.of(), words(virtualFile, true));
  }
}
