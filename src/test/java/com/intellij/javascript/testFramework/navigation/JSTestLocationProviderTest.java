/*
 * Tests JSTestLocationProvider turning test URLs into PSI locations. The stub project writes a
 * one-suite spec file to a temp dir. Its only service is a PsiManager that parses that file on
 * first request and returns the same PsiFile after that. The provider built with true is given the
 * file path at the front of the URL. The no-argument provider is given only names and finds the
 * file through the test name index.
 */
package com.intellij.javascript.testFramework.navigation;

import com.intellij.execution.Location;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSTestLocationProviderTest {
  /** A project at dir whose file "spec" is parsed by the registered parser definition when it is first asked for. */
  private static Project project(Path dir) throws Exception {
    Files.writeString(dir.resolve("spec"), "suite('A', function () { test('t1', f) })");
    // A one-element array lets the anonymous manager cache the parsed file, so repeated lookups
    // return the same PsiFile.
    PsiFile[] file = new PsiFile[1];
    PsiManager manager = new PsiManager() {
      @Override
      public Project getProject() {
        return null;
      }

      @Override
      public PsiFile findFile(VirtualFile virtualFile) {
        // Only paths ending in "spec" are answered; every other file gives null.
        if (!virtualFile.getPath().endsWith("spec")) return null;
        if (file[0] == null) {
          // Parses through the registered JavaScript parser definition, with a single-root view
          // provider owned by this manager; false turns off the event system.
          file[0] = LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE)
            .createFile(new SingleRootFileViewProvider(this, virtualFile, false));
        }
        return file[0];
      }
    };
    return new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // The manager is the only service this project answers; other classes give null.
        return serviceClass == PsiManager.class ? serviceClass.cast(manager) : null;
      }
    };
  }

  @Test
  void locatesAMochaTddTestInTheFileTheUrlNames(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    Path spec = dir.resolve("spec");
    JSTestLocationProvider provider = new JSTestLocationProvider(true);
    // The URL is the file path, then ".A.t1": suite A, then test t1. It resolves to the test call.
    List<Location> found = provider.getLocation("test", spec + ".A.t1", project, GlobalSearchScope.EMPTY_SCOPE);
    assertEquals(1, found.size());
    assertEquals("test('t1', f)", found.get(0).getPsiElement().getText());
    // A test name that does not exist in suite A gives an empty list, not an error.
    assertTrue(provider.getLocation("test", spec + ".A.missing", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
    // A protocol other than "test" gives no locations.
    assertTrue(provider.getLocation("other", spec + ".A.t1", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
  }

  @Test
  void findsTheFileOfASuiteThroughTheTestNameIndex(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    // No file path here, only suite and test names; the file is still found and resolves to the
    // same test call.
    List<Location> found = new JSTestLocationProvider().getLocation("test", "A.t1", project, GlobalSearchScope.EMPTY_SCOPE);
    assertEquals(1, found.size());
    assertEquals("test('t1', f)", found.get(0).getPsiElement().getText());
    // The suite protocol with an unknown suite B yields nothing.
    assertTrue(new JSTestLocationProvider().getLocation("suite", "B", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
  }
}
