/*
 * Checks which export candidates ES6ExportedCandidatesProvider reports for an unresolved name,
 * using files written through ImportTestProject. The candidates helper builds a provider from the
 * factory for a place info and collects everything processCandidates passes to its consumer.
 * elements maps those candidates to their PSI elements so whole lists can be compared with
 * assertEquals. The tests cover a plain named export, the choice between named and default exports
 * under each import context, names through getNames, and the exclusion of the place's own file.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo.ImportContext;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.ImportTestProject;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ES6ExportedCandidatesProviderTest {
  private static List<JSImportCandidate> candidates(JSImportPlaceInfo placeInfo, String name) {
    JSImportCandidatesProvider provider = new ES6ExportedCandidatesProvider.MyFactory().createProvider(placeInfo);
    List<JSImportCandidate> result = new ArrayList<>();
    // The consumer appends in the order the provider reports, which the list assertions below
    // depend on.
    provider.processCandidates(name, result::add, false);
    return result;
  }

  private static List<JSImportCandidate> candidates(PsiElement place, String name) {
    // A place info built from the place alone, with no import context given.
    return candidates(new JSImportPlaceInfo(place), name);
  }

  private static List<JSElement> elements(List<JSImportCandidate> candidates) {
    return candidates.stream().map(JSImportCandidate::getElement).toList();
  }

  @Test
  void findsTheFunctionAnotherFileExportsUnderTheName(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      JSFunction foo = PsiTreeUtil.findChildOfType(project.file("a.js", "export function foo() {}\nexport * from './c';"), JSFunction.class);
      JSReferenceExpression place = ImportTestProject.reference(project.file("b.js", "foo"), "foo");

      List<JSImportCandidate> found = candidates(place, "foo");
      // The re-export of './c' adds nothing, leaving exactly the function foo, reached through the
      // module "./a".
      assertEquals(1, found.size());
      assertInstanceOf(ES6ImportCandidate.class, found.get(0));
      assertSame(foo, found.get(0).getElement());
      assertEquals("./a", found.get(0).getSingleDescriptorOrNull().getModuleName());
      // No file exports bar, so there is no candidate.
      assertTrue(candidates(place, "bar").isEmpty());
    }
  }

  @Test
  void aDefaultBindingTakesOnlyTheDefaultExportAndBracesOnlyTheNamedOne(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      // a.js exports bar under the name foo and baz as its default; foo.js has only a default
      // export, and its file name matches the name sought.
      PsiFile a = project.file("a.js", "const bar = 1, baz = 2;\nexport {bar as foo, baz as default};");
      ES6ExportSpecifier named = PsiTreeUtil.findChildOfType(a, ES6ExportSpecifier.class);
      ES6ExportDefaultAssignment byFileName = PsiTreeUtil.findChildOfType(project.file("foo.js", "export default {}"), ES6ExportDefaultAssignment.class);
      JSReferenceExpression place = ImportTestProject.reference(project.file("b.js", "foo"), "foo");

      // Without a context both the renamed export and foo.js's default are offered, the named one
      // first.
      assertEquals(List.of(named, byFileName), elements(candidates(place, "foo")));
      List<JSImportCandidate> binding = candidates(new JSImportPlaceInfo(place, ImportContext.BINDING), "foo");
      // In BINDING context only the default export of foo.js qualifies, imported as a default from
      // "./foo".
      assertEquals(List.of(byFileName), elements(binding));
      assertEquals("./foo", binding.get(0).getSingleDescriptorOrNull().getModuleName());
      assertTrue(binding.get(0).getSingleDescriptorOrNull().getImportType().isDefault());
      // In SPECIFIER context only the named export qualifies.
      assertEquals(List.of(named), elements(candidates(new JSImportPlaceInfo(place, ImportContext.SPECIFIER), "foo")));

      JSImportCandidatesProvider provider = new ES6ExportedCandidatesProvider.MyFactory().createProvider(new JSImportPlaceInfo(place));
      // With a filter accepting names that start with f, the provider reports just foo.
      assertEquals(Set.of("foo"), provider.getNames(name -> name.startsWith("f")));
    }
  }

  @Test
  void theFileOfThePlaceIsNoCandidate(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      PsiFile file = project.file("a.js", "export function foo() {}\nfoo");
      // foo is exported by the place's own file, and that file yields no candidate.
      assertTrue(candidates(ImportTestProject.reference(file, "foo"), "foo").isEmpty());
    }
  }
}
