/*
 * Checks the import optimizers of JavaScript files by parsing source text, calling run() on the
 * Runnable that an optimizer's processFile returns, and then comparing the file's text. Some tests
 * use an anonymous JSModuleImportOptimizerBase that reports one module whose given imports are all
 * unused. Those tests isolate how the base class removes imports together with the comments and
 * whitespace around them. Other tests take the optimizer registered for the file through
 * LanguageImportStatements, or build ES6ImportOptimizer and FlowImportOptimizer directly. Every
 * text check comes after run(), not after processFile alone.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.LanguageImportStatements;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSModuleImportOptimizerBaseTest {
  /** An optimizer that finds one module, whose imports are all unused (no new import text). */
  private static JSModuleImportOptimizerBase optimizer(List<PsiElement> oldImports) {
    return new JSModuleImportOptimizerBase() {
      @Override
      public @NotNull Collection<UnusedModuleInfo> getModulesInfo(@NotNull PsiElement file) {
        // An empty list yields no module at all, which the nothing-to-optimize test relies on; a
        // non-empty list yields exactly one module.
        if (oldImports.isEmpty()) return List.of();
        return List.of(new UnusedModuleInfo() {
          @Override
          public @NotNull List<String> getImportTexts() {
            // With no import texts nothing replaces the old imports, so every one of them is
            // removed.
            return List.of();
          }

          @Override
          public PsiElement getAnchor() {
            // The anchor is the first old import, which needs a non-empty list; the check above
            // guarantees one.
            return oldImports.get(0);
          }

          @Override
          public @NotNull List<PsiElement> getOldImports() {
            return oldImports;
          }

          @Override
          public List<PsiElement> getImportsForScope(@NotNull PsiElement fakeFile) {
            return List.of();
          }
        });
      }
    };
  }

  @Test
  void unusedImportsGoWithTheirCommentsAndSeparatingWhitespace() {
    PsiFile file = parse("import a from 'a';\n// b\nimport b from 'b'; // end\n\nfoo();");
    // Both declarations of the file become the module's old imports.
    List<PsiElement> imports = List.copyOf(PsiTreeUtil.findChildrenOfType(file, ES6ImportDeclaration.class));
    Runnable runnable = optimizer(imports).processFile(file);
    // A non-empty module list must give a real Runnable, not the shared EmptyRunnable.
    assertNotSame(EmptyRunnable.INSTANCE, runnable);
    runnable.run();

    // Trace: the first import, the "// b" line before the second import and the trailing "// end"
    // are removed with the line breaks between them, leaving the two newlines that followed "//
    // end".
    assertEquals("\n\nfoo();", file.getText());
  }

  @Test
  void parsedImportsOfOneModuleAreMergedAndUnusedOnesGo() {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6,
      "import a from 'm';\nimport {b, c as d} from 'm';\nimport * as ns from 'n';\nimport 'side';\nb(a.x, ns);\n");

    // assertInstanceOf both checks and casts; the first optimizer registered for an ECMAScript 6
    // file must be ES6ImportOptimizer.
    ImportOptimizer optimizer = assertInstanceOf(ES6ImportOptimizer.class, LanguageImportStatements.INSTANCE.forFile(file).iterator().next());
    optimizer.processFile(file).run();

    // a and b are used, so the two imports of 'm' merge into one default-plus-named import; d (c
    // renamed) is never used and goes; ns and the bare import of 'side' stay as they were.
    assertEquals("import a, {b} from 'm';\nimport * as ns from 'n';\nimport 'side';\nb(a.x, ns);\n", file.getText());
  }

  @Test
  void theCommentBeforeAUsedImportStaysAndCommentsOfUnusedOnesGo(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    String imports = "import {x} from './a'; // c\nimport {y, z} from './b';\n// w\nimport {w} from './b';\n";
    // used imports are merged and the comment before one stays; unused ones go with their comments
    Map<String, String> optimized = Map.of("x(y, z, w);\n", "import {x} from './a';\nimport {y, z, w} from './b';\n// w\nx(y, z, w);\n",
                                           "v();\n", "\nv();\n");
    // In the first case "// c" after the './a' import goes while "// w" ends up below the merged
    // './b' import; in the second a single newline is left before v();.
    for (Map.Entry<String, String> use : optimized.entrySet()) {
      // The file name is the usage text's first character, x.js or v.js, so each entry writes its
      // own file and the unspecified iteration order of Map.of does not matter.
      Path path = Files.writeString(dir.resolve(use.getKey().charAt(0) + ".js"), imports + use.getKey());
      PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
      LanguageImportStatements.INSTANCE.forFile(file).iterator().next().processFile(file).run();
      assertEquals(use.getValue(), file.getText());
    }
  }

  @Test
  void aFileWithoutSemicolonsReadsCleanlyAndItsStatementsKeepTheirLines(@TempDir Path dir) throws Exception {
    Project project = project(dir);
    Path path = Files.writeString(dir.resolve("s.ts"), "import {a, b} from './m'\nlet x = 1\ninterface I {\n  p: number\n  q: string\n}\nx\n++x\nlet y = a(x)\n");
    PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
    // No PsiErrorElement: lines without semicolons parse, including x followed by ++x on the next
    // line.
    assertNull(PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    LanguageImportStatements.INSTANCE.forFile(file).iterator().next().processFile(file).run();
    // Only b is unused; the rewritten import gains a semicolon, while every other line keeps its
    // text and its own line.
    assertEquals("import {a} from './m';\nlet x = 1\ninterface I {\n  p: number\n  q: string\n}\nx\n++x\nlet y = a(x)\n", file.getText());
  }

  @Test
  void aJsFileIsOptimizedAsECMAScript6AndItsHeaderCommentStays() {
    PsiFile file = parse("/* Copyright */ import {e, f} from './m';\ne();\n");
    ES6ImportOptimizer optimizer = new ES6ImportOptimizer();
    // A plain .js file without a Flow line is taken by the ECMAScript 6 optimizer and refused by
    // the Flow one.
    assertTrue(optimizer.supports(file));
    assertFalse(new FlowImportOptimizer().supports(file));
    optimizer.processFile(file).run();

    // The block comment sharing the import's line stays in front of it; only the unused f is
    // dropped.
    assertEquals("/* Copyright */ import {e} from './m';\ne();\n", file.getText());
  }

  /** A .js file as the JavaScript file type makes it. */
  /** A project whose folder is the given one. */
  private static Project project(Path dir) {
    // Only getBasePath is overridden, returning the temporary folder.
    return new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }
    };
  }

  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavascriptLanguage.INSTANCE, text);
  }

  @Test
  void aFlowFileKeepsItsImportsOfTypesApart() {
    PsiFile file = parse("// @flow\nimport type {A, B} from 'm';\nimport {c, d} from 'm';\nc(A);\n");
    // With the "// @flow" line the ECMAScript 6 optimizer refuses the file and the Flow optimizer
    // takes it.
    assertFalse(new ES6ImportOptimizer().supports(file));
    FlowImportOptimizer optimizer = new FlowImportOptimizer();
    assertTrue(optimizer.supports(file));
    optimizer.processFile(file).run();

    // The type import and the value import of 'm' are not merged; each loses its unused name, B
    // and d.
    assertEquals("// @flow\nimport type {A} from 'm';\nimport {c} from 'm';\nc(A);\n", file.getText());
  }

  @Test
  void aFileWithNothingToOptimizeGivesTheEmptyRunnable() {
    PsiFile file = parse("foo();");
    // No module means processFile returns the shared EmptyRunnable itself, and the text is
    // untouched.
    assertSame(EmptyRunnable.INSTANCE, optimizer(List.of()).processFile(file));
    assertEquals("foo();", file.getText());
  }

  @Test
  void onlyDialectsWithImportDeclarationsQualify() {
    JSModuleImportOptimizerBase optimizer = optimizer(List.of());
    // The ECMAScript 6 and TypeScript dialects qualify; plain JS and a null dialect do not.
    assertTrue(optimizer.checkDialect(DialectOptionHolder.ECMA6));
    assertTrue(optimizer.checkDialect(DialectOptionHolder.TS));
    assertFalse(optimizer.checkDialect(DialectOptionHolder.JS));
    assertFalse(optimizer.checkDialect(null));
  }
}
