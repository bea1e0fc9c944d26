package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.ImportTestProject;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ES6ExportedCandidatesProviderTest {
  private static List<JSImportCandidate> candidates(PsiElement place, String name) {
    JSImportCandidatesProvider provider = new ES6ExportedCandidatesProvider.MyFactory().createProvider(new JSImportPlaceInfo(place));
    List<JSImportCandidate> result = new ArrayList<>();
    provider.processCandidates(name, result::add, false);
    return result;
  }

  @Test
  void findsTheFunctionAnotherFileExportsUnderTheName(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      JSFunction foo = ImportTestProject.exportFunction(project.file("a.js", "export function foo() {}"), "foo");
      JSReferenceExpression place = project.reference(project.file("b.js", "foo"), "foo");

      List<JSImportCandidate> found = candidates(place, "foo");
      assertEquals(1, found.size());
      assertInstanceOf(ES6ImportCandidate.class, found.get(0));
      assertSame(foo, found.get(0).getElement());
      assertEquals("./a", found.get(0).getSingleDescriptorOrNull().getModuleName());
      assertTrue(candidates(place, "bar").isEmpty());
    }
  }
}
