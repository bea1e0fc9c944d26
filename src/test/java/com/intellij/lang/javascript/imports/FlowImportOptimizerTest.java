/*
 * Compares how the Flow, ES6 and script-tag import optimizers group the imports of one snippet.
 * CODE imports from m three ways: as a type, as values and with typeof. It also imports a type
 * from n and loads side for its effects. Only A, b and D are used directly; c appears only as x.c.
 * Embedded and Html build by hand a tree in which an HTML file holds a script element, whose
 * children are moved over from a parsed file.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageImportStatements;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FlowImportOptimizerTest {
  private static final String CODE =
    "import type {A} from 'm';\nimport {b, c} from 'm';\nimport typeof D from 'm';\nimport type {E} from 'n';\nimport 'side';\nA; b; D; x.c;\n";

  private static PsiFile parse(Language language, String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", language, text);
  }

  /**
   * Moves each top-level child of the parsed file under this element, one at a time, until the
   * file's node is empty. The element type carries the given language.
   */
  private static class Embedded extends CompositePsiElement implements JSEmbeddedContent {
    Embedded(Language language, PsiFile code) {
      super(new IElementType("SCRIPT", language));
      while (code.getNode().getFirstChildNode() != null) rawAddChildren((TreeElement)code.getNode().getFirstChildNode());
    }
  }

  /**
   * An XML file that is its own containing file, has no parent directory and is named page.html;
   * this is what the script-tag optimizer is handed.
   */
  private static class Html extends CompositePsiElement implements XmlFile {
    Html(Embedded content) {
      super(new IElementType("HTML", null));
      rawAddChildren(content);
    }

    @Override
    public PsiFile getContainingFile() {
      return this;
    }

    @Override
    public PsiDirectory getParent() {
      return null;
    }

    @Override
    public @NotNull String getName() {
      return "page.html";
    }
  }

  private static List<String> texts(JSModuleImportOptimizerBase optimizer, PsiElement scope) {
    return optimizer.getModulesInfo(scope).iterator().next().getImportTexts();
  }

  @Test
  void keepsTheUsedNamesOfEachModuleWithFlowsTypeAndTypeofImportsApart(@TempDir Path dir) throws Exception {
    // a Flow file of a project folder: Optimize Imports takes the optimizer registered for its base language, JavaScript
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.js"), "// @flow\n" + CODE).toString());
    PsiFile module = PsiManager.getInstance(new Project() {}).findFile(file);
    ImportOptimizer flow = assertInstanceOf(FlowImportOptimizer.class, LanguageImportStatements.INSTANCE.forFile(module).iterator().next());

    // Flow keeps import type, import typeof and value imports of m in separate statements. It
    // drops the unused c and the unused type from n, and keeps the side-effect import.
    assertEquals(List.of("import type {A} from 'm';\n", "import typeof D from 'm';\n", "import {b} from 'm';\n", "import 'side';\n"),
                 texts((FlowImportOptimizer)flow, module));
    // The ES6 optimizer merges all three kinds from m into one statement, with D as the default
    // import.
    assertEquals(List.of("import D, {A, b} from 'm';\n", "import 'side';\n"), texts(new ES6ImportOptimizer(), module));
    // All five imports in CODE count as old imports, used or not.
    assertEquals(5, new ES6ImportOptimizer().getModulesInfo(module).iterator().next().getOldImports().size());
    // A file with no imports gives no modules info at all.
    assertEquals(List.of(), new ES6ImportOptimizer().getModulesInfo(parse(JavascriptLanguage.INSTANCE, "a;")));
  }

  @Test
  void optimizesTheImportsOfAnHtmlScriptTag() {
    // the page and its script tag stand for the HTML parser's tree (no HTML parser here); the script's code is parsed
    Html page = new Html(new Embedded(JavaScriptSupportLoader.TYPESCRIPT, parse(JavaScriptSupportLoader.TYPESCRIPT, CODE)));
    ES6ScriptTagImportOptimizer optimizer = new ES6ScriptTagImportOptimizer();

    // A TypeScript script tag is supported and grouped as in the ES6 case. A tag holding only
    // plain JavaScript with no imports is not supported.
    assertTrue(optimizer.supports(page));
    assertEquals(List.of("import D, {A, b} from 'm';\n", "import 'side';\n"), texts(optimizer, page));
    assertFalse(optimizer.supports(new Html(new Embedded(JavascriptLanguage.INSTANCE, parse(JavascriptLanguage.INSTANCE, "a;")))));
  }
}
