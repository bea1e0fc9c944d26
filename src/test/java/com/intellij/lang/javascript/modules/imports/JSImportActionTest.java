/*
 * Runs JSImportAction against files written into a temporary folder through ImportTestProject. It
 * checks the import text the action inserts, the candidates it finds, where it may import to, and
 * how it filters library builds. runAction executes the action with a chooser that passes
 * candidates through unchanged, then polls the file text, so each test compares the text after the
 * edit lands. The candidate helper builds candidates that carry only a name, which is enough for
 * removeSrcAndMinifiedLibraryFiles because it reads module names from a separate map.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSImportActionTest {
  /** Runs the action for the name at the place and waits (at most 10 s) for the file's text to change. */
  private static String runAction(JSReferenceExpression place, String name) throws InterruptedException {
    PsiElement file = place.getContainingFile();
    String before = file.getText();
    // execute must report true for the action to have been started.
    assertTrue(new JSImportAction(null, place, name, (context, candidates) -> candidates).execute());
    // Polls every 20 ms until the text differs from before or 10 000 ms pass; on timeout the
    // unchanged text is returned, so the caller's assertEquals fails with the old text instead of
    // hanging.
    for (long end = System.currentTimeMillis() + 10_000; file.getText().equals(before) && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
    }
    return file.getText();
  }

  @Test
  void importsTheOneExportOfTheUnresolvedNameEvenANamespaceExport(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      project.file("a.js", "export function foo() {}\nexport * as ns from './c';");
      JSReferenceExpression place = ImportTestProject.reference(project.file("b.js", "foo"), "foo");
      // The inserted import uses double quotes and the relative path "./a" of the exporting file;
      // the namespace export ns is imported by name in the same way.
      assertEquals("import {foo} from \"./a\";\nfoo", runAction(place, "foo"));
      assertEquals("import {ns} from \"./a\";\nns", runAction(ImportTestProject.reference(project.file("d.js", "ns"), "ns"), "ns"));
    }
  }

  @Test
  void theFileHeaderCommentStaysOnTop(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      project.file("a.js", "export {bar as foo};");
      JSReferenceExpression place = ImportTestProject.reference(project.file("b.js", "// header\nfoo"), "foo");
      // The import goes below the header line comment, and the re-exported name foo is imported
      // even though a.js declares no bar.
      assertEquals("// header\nimport {foo} from \"./a\";\nfoo", runAction(place, "foo"));
    }
  }

  @Test
  void aDefaultExportedFunctionIsOneCandidateAndJoinsTheImportOfItsModule(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      project.file("a.js", "export default function main() {}\nexport function bar() {}");
      JSReferenceExpression place = ImportTestProject.reference(project.file("b.js", "import {bar} from \"./a\";\nmain"), "main");
      // Only one raw candidate for main, although the function is both the default export and
      // named main.
      assertEquals(1, new JSImportAction(null, place, "main", (context, candidates) -> candidates).getRawCandidates().size());
      // main joins the existing import of "./a" as its default binding, placed before the braces.
      assertEquals("import main, {bar} from \"./a\";\nmain", runAction(place, "main"));
      // and a named export joins an import of the module's default export (the comma comes first, then the braces)
      PsiFile named = project.file("c.js", "import main from \"./a\";\nbar");
      ES6ImportDeclaration declaration = PsiTreeUtil.findChildOfType(named, ES6ImportDeclaration.class);
      runAction(ImportTestProject.reference(named, "bar"), "bar");
      // runAction returns once any text changes, so this second loop waits on the declaration
      // itself until it has a specifier.
      for (long end = System.currentTimeMillis() + 10_000; declaration.getImportSpecifiers().length == 0 && System.currentTimeMillis() < end; ) {
        Thread.sleep(20);
      }
      // The same declaration keeps main as its default binding and gains bar as its first
      // specifier, so the import was extended in place.
      assertEquals("main bar", declaration.getImportedBindings()[0].getName() + " " + declaration.getImportSpecifiers()[0].getDeclaredName());
    }
  }

  @Test
  void aNameDeclaredInItsOwnFileIsNoPlaceToImportTo(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      // An unresolved foo is a valid place to import to; once the file declares var foo it is not.
      assertTrue(JSImportAction.isValidImportPlace(ImportTestProject.reference(project.file("a.js", "foo"), "foo")));
      assertFalse(JSImportAction.isValidImportPlace(ImportTestProject.reference(project.file("b.js", "var foo;\nfoo"), "foo")));
    }
  }

  private static JSImportCandidate candidate(String name) {
    return new JSImportCandidate() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public JSElement getElement() {
        return null;
      }

      @Override
      public List<JSImportDescriptor> getDescriptors() {
        return List.of();
      }

      @Override
      public JSAddImportExecutor createExecutor(Editor editor, PsiElement place) {
        // Never called here, since these candidates only feed removeSrcAndMinifiedLibraryFiles.
        throw new UnsupportedOperationException();
      }
    };
  }

  @Test
  void minifiedAndSourceBuildsOfALibraryGoUnlessNothingElseIsLeft() {
    JSImportCandidate main = candidate("main");
    JSImportCandidate min = candidate("min");
    JSImportCandidate esm = candidate("esm");
    Map<JSImportCandidate, JSModuleDescriptor> modules =
      Map.of(main, () -> "lib", min, () -> "lib/lib.min", esm, () -> "lib/esm/index");
    // With the package entry "lib" present, both "lib/lib.min" and "lib/esm/index" are dropped;
    // without it both are kept, as nothing else would be left.
    assertEquals(List.of(main), JSImportAction.removeSrcAndMinifiedLibraryFiles(List.of(main, min, esm), modules));
    assertEquals(List.of(min, esm), JSImportAction.removeSrcAndMinifiedLibraryFiles(List.of(min, esm), modules));
  }
}
