package com.intellij.lang.javascript.imports;

import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind.*;
import static org.junit.jupiter.api.Assertions.*;

class FlowImportOptimizerTest {
  private static final IElementType NODE = new IElementType("NODE", JavascriptLanguage.INSTANCE);

  private static class Node extends CompositePsiElement {
    Node(IElementType type, String... identifiers) {
      super(type);
      for (String identifier : identifiers) {
        rawAddChildren(identifier.equals(".") ? new LeafPsiElement(JSTokenTypes.DOT, ".") : new LeafPsiElement(JSTokenTypes.IDENTIFIER, identifier));
      }
    }
  }

  private static class Binding extends Node implements ES6ImportedBinding {
    private final boolean myNamespace;

    Binding(String name, boolean namespace) {
      super(NODE, name);
      myNamespace = namespace;
    }

    @Override
    public boolean isNamespaceImport() {
      return myNamespace;
    }

    @Override
    public ES6ImportExportDeclaration getDeclaration() {
      return (ES6ImportExportDeclaration)getParent();
    }
  }

  private static class Specifier extends Node implements ES6ImportSpecifier {
    Specifier(String name) {
      super(NODE, name);
    }

    @Override
    public String getDeclaredName() {
      return getText();
    }

    @Override
    public String getReferenceName() {
      return getText();
    }

    @Override
    public ES6ImportExportDeclaration getDeclaration() {
      return (ES6ImportExportDeclaration)getParent();
    }
  }

  private static class Import extends Node implements ES6ImportDeclaration {
    private final ImportExportPrefixKind myKind;
    private final String myFrom;

    Import(ImportExportPrefixKind kind, String from, Node... parts) {
      super(NODE);
      myKind = kind;
      myFrom = from;
      rawAddChildren(parts);
    }

    @Override
    public ES6ImportSpecifier[] getImportSpecifiers() {
      return List.of(getChildren()).stream().filter(ES6ImportSpecifier.class::isInstance).toArray(ES6ImportSpecifier[]::new);
    }

    @Override
    public ES6ImportedBinding[] getImportedBindings() {
      return List.of(getChildren()).stream().filter(ES6ImportedBinding.class::isInstance).toArray(ES6ImportedBinding[]::new);
    }

    @Override
    public ES6NamedImports getNamedImports() {
      return null;
    }

    @Override
    public String getImportModuleText() {
      return getChildren().length == 0 ? myFrom : null;
    }

    @Override
    public ES6FromClause getFromClause() {
      return getChildren().length == 0 ? null : new ES6FromClause() {
        @Override
        public String getReferenceText() {
          return myFrom;
        }

        @Override
        public @NotNull Collection<PsiElement> resolveReferencedElements() {
          return List.of();
        }
      };
    }

    @Override
    public ImportExportPrefixKind getImportExportPrefixKind() {
      return myKind;
    }
  }

  private static class Embedded extends Node implements JSEmbeddedContent {
    Embedded(Language language, Node... children) {
      super(new IElementType("SCRIPT", language));
      rawAddChildren(children);
    }
  }

  private static class Html extends Node implements XmlFile {
    Html(Node content) {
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

  /** import type {A} from 'm'; import {b, c} from 'm'; import typeof D from 'm'; import type {E} from 'n'; import 'side'; A; b; D; x.c */
  private static Node[] code() {
    return new Node[]{
      new Import(IMPORT_TYPE, "'m'", new Specifier("A")), new Import(IMPORT, "'m'", new Specifier("b"), new Specifier("c")),
      new Import(IMPORT_TYPEOF, "'m'", new Binding("D", false)), new Import(IMPORT_TYPE, "'n'", new Specifier("E")),
      new Import(IMPORT, "'side'"), new Node(NODE, "A"), new Node(NODE, "b"), new Node(NODE, "D"), new Node(NODE, "x", ".", "c")};
  }

  private static List<String> texts(JSModuleImportOptimizerBase optimizer, PsiElement scope) {
    return optimizer.getModulesInfo(scope).iterator().next().getImportTexts();
  }

  @Test
  void keepsTheUsedNamesOfEachModuleWithFlowsTypeAndTypeofImportsApart() {
    Node module = new Node(NODE);
    module.rawAddChildren(code());

    assertEquals(List.of("import type {A} from 'm';\n", "import typeof D from 'm';\n", "import {b} from 'm';\n", "import 'side';\n"),
                 texts(new FlowImportOptimizer(), module));
    assertEquals(List.of("import D, {A, b} from 'm';\n", "import 'side';\n"), texts(new ES6ImportOptimizer(), module));
    assertEquals(5, new ES6ImportOptimizer().getModulesInfo(module).iterator().next().getOldImports().size());
    assertEquals(List.of(), new ES6ImportOptimizer().getModulesInfo(new Node(NODE, "a")));
  }

  @Test
  void optimizesTheImportsOfAnHtmlScriptTag() {
    Html page = new Html(new Embedded(JavaScriptSupportLoader.TYPESCRIPT, code()));
    ES6ScriptTagImportOptimizer optimizer = new ES6ScriptTagImportOptimizer();

    assertTrue(optimizer.supports(page));
    assertEquals(List.of("import D, {A, b} from 'm';\n", "import 'side';\n"), texts(optimizer, page));
    assertFalse(optimizer.supports(new Html(new Embedded(JavascriptLanguage.INSTANCE, new Node(NODE)))));
  }
}
