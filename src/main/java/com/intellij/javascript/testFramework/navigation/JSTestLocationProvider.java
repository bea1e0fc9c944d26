/*
 * Resolves test-runner location URLs to PSI elements in JavaScript test files. URLs with the
 * "file" protocol go to FileUrlProvider, and "suite" and "test" paths are split into names, with
 * the first segment optionally taken as a test file path. Those names are tried as Jasmine, then
 * QUnit, then Mocha TDD, and the first match wins. Each try searches a preferred file first, when
 * one resolves, and then files from the test-name index, reading each file's cached test
 * structure.
 */
package com.intellij.javascript.testFramework.navigation;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.execution.testframework.sm.FileUrlProvider;
import com.intellij.execution.testframework.sm.TestsLocationProviderUtil;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.javascript.testFramework.JsTestFileByTestNameIndex;
import com.intellij.javascript.testFramework.interfaces.mochaTdd.MochaTddFileStructure;
import com.intellij.javascript.testFramework.interfaces.mochaTdd.MochaTddFileStructureBuilder;
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructure;
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder;
import com.intellij.javascript.testFramework.qunit.QUnitFileStructure;
import com.intellij.javascript.testFramework.qunit.QUnitFileStructureBuilder;
import com.intellij.javascript.testFramework.util.EscapeUtils;
import com.intellij.javascript.testFramework.util.JsTestFqn;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSTestFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTestLocationProvider implements SMTestLocator {
  private static final String PROTOCOL_ID__TEST_SUITE = "suite";
  private static final String PROTOCOL_ID__TEST = "test";
  /**
   * When true, the first dot-separated segment of a location path is treated as a test file path
   * rather than a test name. It is fixed at construction.
   */
  private final boolean myLocationUrlStartsWithTestFilePath;

  /**
   * Treats the whole location path as test names.
   */
  public JSTestLocationProvider() {
    this(false);
  }

  public JSTestLocationProvider(boolean locationUrlStartsWithTestFilePath) {
    myLocationUrlStartsWithTestFilePath = locationUrlStartsWithTestFilePath;
  }

  @NotNull
  public List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project, @NotNull GlobalSearchScope scope) {
    if ("file".equals(protocol)) {
      return FileUrlProvider.INSTANCE.getLocation(protocol, path, project, scope);
    }
    final Location<?> testElementWrapper;
    // Any protocol other than "suite", "test" or "file" yields an empty list.
    if (PROTOCOL_ID__TEST_SUITE.equals(protocol) || PROTOCOL_ID__TEST.equals(protocol)) {
      testElementWrapper = getTestLocation(project, path, PROTOCOL_ID__TEST_SUITE.equals(protocol));
    } else {
      testElementWrapper = null;
    }

    // At most one location is ever returned.
    return testElementWrapper != null ? Collections.<Location>singletonList(testElementWrapper) : Collections.<Location>emptyList();
  }

  @Nullable
  private Location<?> getTestLocation(@NotNull Project project, @NotNull String locationData, boolean suite) {
    final String locationPath = locationData;
    // For example, "Calc.adds" gives names [Calc, adds] when the flag is false. When it is true,
    // it gives file path "Calc" and names [adds].
    final List<String> path = EscapeUtils.split(locationPath, '.');
    if (path.isEmpty()) return null;

    final String testFilePath;

    final List<String> names;
    if (myLocationUrlStartsWithTestFilePath) {
      testFilePath = ContainerUtil.getFirstItem(path);
      names = path.subList(1, path.size());
    } else {
      names = path;
      testFilePath = null;
    }

    // A path made only of a file segment has no names to look up. It returns null here, which also
    // guarantees that later code sees at least one name.
    if (names.isEmpty()) return null;

    // The order matters: a name chain that matches under several frameworks resolves as Jasmine
    // first, then QUnit, then TDD.
    PsiElement element = findFqnElement(project, new JsTestFqn(JSTestFileType.JASMINE, names), testFilePath, suite);
    if (element == null)
      element = findFqnElement(project, new JsTestFqn(JSTestFileType.QUNIT, names), testFilePath, suite);
    if (element == null)
      element = findFqnElement(project, new JsTestFqn(JSTestFileType.TDD, names), testFilePath, suite);

    if (element != null) {
      return PsiLocation.fromPsiElement(element);
    }
    return null;
  }

   public boolean isLocationUrlStartedWithTestFilePath() {
    return myLocationUrlStartsWithTestFilePath;
  }

  @Nullable
  private static PsiElement findFqnElement(@NotNull Project project, @NotNull JsTestFqn testFqn, @Nullable String preferredTestFilePath, boolean suite) {
    // The search is limited to the project scope built here.
    final GlobalSearchScope scope = GlobalSearchScope.projectScope(project);

    VirtualFile testFile = null;

    if (StringUtil.isNotEmpty(preferredTestFilePath)) {
      // Only the first suitable file is used as the preferred file.
      final List<VirtualFile> files = TestsLocationProviderUtil.findSuitableFilesFor(preferredTestFilePath, project);
      testFile = ContainerUtil.getFirstItem(files);
    }

    // If the preferred file holds no match, the search falls through to the index instead of
    // failing.
    if (testFile != null) {
      final PsiElement result = doFindFqnElement(project, testFqn, Collections.singletonList(testFile), suite);
      if (result != null) {
        return result;
      }
    }

    // testFile is passed to the index lookup together with the fully qualified name. It is null
    // when no preferred file resolved.
    final List<VirtualFile> testFiles = JsTestFileByTestNameIndex.findFiles(testFqn, scope, testFile);
    return doFindFqnElement(project, testFqn, testFiles, suite);
  }


  @Nullable
  private static PsiElement doFindFqnElement(@NotNull Project project, @NotNull JsTestFqn testFqn, @NotNull List<VirtualFile> testFiles, boolean suite) {
    PsiElement eltAsTestCase;
    if (testFqn.getType() == JSTestFileType.JASMINE) {
      final JasmineFileStructureBuilder builder = JasmineFileStructureBuilder.getInstance();
      for (VirtualFile file : testFiles) {
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        // Files with no PSI, or whose PSI is not a JavaScript file, are skipped.
        if (!(psiFile instanceof JSFile)) {
          continue;
        }

        JasmineFileStructure jasmineFileStructure = builder.fetchCachedTestFileStructure((JSFile) psiFile);
        eltAsTestCase = jasmineFileStructure.findPsiElement(testFqn.getNames(), null);
        // The isValid check rejects elements from the cached structure that are no longer valid,
        // and the loop moves on to the next file.
        if (eltAsTestCase != null && eltAsTestCase.isValid()) {
          return eltAsTestCase;
        }
      }
    } else if (testFqn.getType() == JSTestFileType.QUNIT) {
      final QUnitFileStructureBuilder builder = QUnitFileStructureBuilder.getInstance();
      for (VirtualFile file : testFiles) {
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (!(psiFile instanceof JSFile)) {
          continue;
        }

        final QUnitFileStructure qunitFileStructure = builder.fetchCachedTestFileStructure((JSFile) psiFile);
        final String testCaseName = ContainerUtil.getFirstItem(testFqn.getNames());
        // Only the first two names are used here, as testCaseName and testMethodName. For [Math,
        // adds, x], "x" is ignored, and a single name gives a null testMethodName.
        final String testMethodName = testFqn.getNames().size() > 1 ? testFqn.getNames().get(1) : null;
        if (testCaseName != null) {
          eltAsTestCase = qunitFileStructure.findPsiElement(testCaseName, testMethodName);
          if (eltAsTestCase != null && eltAsTestCase.isValid()) {
            return eltAsTestCase;
          }
        } 
      }
    } else if (testFqn.getType() == JSTestFileType.TDD) {
      final MochaTddFileStructureBuilder builder = MochaTddFileStructureBuilder.getInstance();
      for (VirtualFile file : testFiles) {
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (!(psiFile instanceof JSFile)) {
          continue;
        }

        final MochaTddFileStructure tddFileStructure = builder.fetchCachedTestFileStructure((JSFile) psiFile);
        // for a test, the last name is the test itself and the rest are its enclosing suites
        final List<String> suiteNames = suite ? testFqn.getNames() : testFqn.getNames().subList(0, testFqn.getNames().size() - 1);
        final String testName = suite ? null : testFqn.getNames().get(testFqn.getNames().size() - 1);
        eltAsTestCase = tddFileStructure.findPsiElement(suiteNames, testName);
        if (eltAsTestCase != null && eltAsTestCase.isValid()) {
          return eltAsTestCase;
        }
      }
    }

    // Reached when no file gives a valid element, or when the type is none of the three handled
    // frameworks.
    return null;
  }

}
