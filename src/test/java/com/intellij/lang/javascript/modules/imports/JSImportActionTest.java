package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.imports.providers.ES6ExportedCandidatesProvider;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JSImportActionTest {
  @Test
  void importsTheOneExportOfTheUnresolvedName(@TempDir Path dir) throws Exception {
    JSImportCandidatesProvider.CandidatesFactory factory = new ES6ExportedCandidatesProvider.MyFactory();
    JSImportCandidatesProvider.EP_NAME.registerExtension(factory);
    try (ImportTestProject project = new ImportTestProject(dir)) {
      ImportTestProject.exportFunction(project.file("a.js", "export function foo() {}"), "foo");
      ImportTestProject.TestFile file = project.file("b.js", "foo");
      JSReferenceExpression place = project.reference(file, "foo");

      JSImportAction action = new JSImportAction(null, place, "foo", (context, candidates) -> candidates);
      assertTrue(action.execute());
      for (long end = System.currentTimeMillis() + 10_000; file.getText().equals("foo") && System.currentTimeMillis() < end; ) {
        Thread.sleep(20);
      }
      assertEquals("import {foo} from \"./a\";\nfoo", file.getText());
    }
    finally {
      JSImportCandidatesProvider.EP_NAME.getExtensionList().remove(factory);
    }
  }
}
