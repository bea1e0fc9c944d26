package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class ES6AddImportExecutorTest {
  private static final IElementType FILE = new IElementType("FILE", null);
  private static final IElementType FROM_CLAUSE = new IElementType("FROM_CLAUSE", null);
  private static final IElementType STATEMENT = new IElementType("STATEMENT", null);
  private static final Pattern IMPORT = Pattern.compile("import \\{([^}]*)}(?: from (\"[^\"]*\"))?(;?)");

  private abstract static class Psi implements JSElement {
    private final ASTNode myNode;

    Psi(ASTNode node) {
      myNode = node;
    }

    @Override
    public ASTNode getNode() {
      return myNode;
    }

    @Override
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }
  }

  private static final class Declaration extends Psi implements ES6ImportDeclaration {
    Declaration(ASTNode node) {
      super(node);
    }

    @Override
    public ES6ImportSpecifier[] getImportSpecifiers() {
      ES6NamedImports named = getNamedImports();
      List<ES6ImportSpecifier> result = new ArrayList<>();
      for (PsiElement c = named == null ? null : named.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof ES6ImportSpecifier) result.add((ES6ImportSpecifier)c);
      }
      return result.toArray(new ES6ImportSpecifier[0]);
    }

    @Override
    public ES6ImportedBinding[] getImportedBindings() {
      return new ES6ImportedBinding[0];
    }

    @Override
    public ES6NamedImports getNamedImports() {
      ASTNode named = getNode().findChildByType(ES6ElementTypes.NAMED_IMPORTS);
      return named == null ? null : (ES6NamedImports)named.getPsi();
    }

    @Override
    public String getImportModuleText() {
      return null;
    }

    @Override
    public ES6FromClause getFromClause() {
      ASTNode from = getNode().findChildByType(FROM_CLAUSE);
      return from == null ? null : (ES6FromClause)from.getPsi();
    }

    @Override
    public ImportExportPrefixKind getImportExportPrefixKind() {
      return ImportExportPrefixKind.IMPORT;
    }
  }

  private static final class Named extends Psi implements ES6NamedImports {
    Named(ASTNode node) {
      super(node);
    }
  }

  private static final class Specifier extends Psi implements ES6ImportSpecifier {
    Specifier(ASTNode node) {
      super(node);
    }

    @Override
    public String getReferenceName() {
      return getText();
    }

    @Override
    public String getDeclaredName() {
      return getText();
    }

    @Override
    public ES6ImportExportDeclaration getDeclaration() {
      return (ES6ImportExportDeclaration)getParent().getParent();
    }
  }

  private static final class From extends Psi implements ES6FromClause {
    From(ASTNode node) {
      super(node);
    }

    @Override
    public String getReferenceText() {
      return getText().substring("from ".length());
    }

    @Override
    public Collection<PsiElement> resolveReferencedElements() {
      return List.of();
    }
  }

  private static final class TestFile implements JSFile {
    final CompositeElement root = new CompositeElement(FILE, node -> this);
    private final Project myProject;

    TestFile(Project project) {
      myProject = project;
    }

    @Override
    public ASTNode getNode() {
      return root;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }
  }

  /** The test's parser: a file of one import declaration, as import {a, b} from "m"; is written. */
  private static CompositeElement parseImport(String text) {
    Matcher matcher = IMPORT.matcher(text);
    assertTrue(matcher.matches(), text);
    CompositeElement named = new CompositeElement(ES6ElementTypes.NAMED_IMPORTS, node -> new Named(node));
    named.rawAddChildren(new LeafPsiElement(JSTokenTypes.LBRACE, "{"));
    String[] names = matcher.group(1).split(",");
    for (int i = 0; i < names.length; i++) {
      if (i > 0) named.rawAddChildren(new LeafPsiElement(JSTokenTypes.COMMA, ","));
      CompositeElement specifier = new CompositeElement(ES6ElementTypes.IMPORT_SPECIFIER, Specifier::new);
      specifier.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, names[i].trim()));
      named.rawAddChildren(specifier);
    }
    named.rawAddChildren(new LeafPsiElement(JSTokenTypes.RBRACE, "}"));
    CompositeElement declaration = new CompositeElement(ES6ElementTypes.IMPORT_DECLARATION, Declaration::new);
    declaration.rawAddChildren(new LeafPsiElement(JSTokenTypes.IMPORT_KEYWORD, "import"), new PsiWhiteSpaceImpl(" "), named);
    if (matcher.group(2) != null) {
      CompositeElement from = new CompositeElement(FROM_CLAUSE, From::new);
      from.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "from " + matcher.group(2)));
      declaration.rawAddChildren(new PsiWhiteSpaceImpl(" "), from);
    }
    if (!matcher.group(3).isEmpty()) declaration.rawAddChildren(new LeafPsiElement(JSTokenTypes.SEMICOLON, ";"));
    return declaration;
  }

  /** A file of the import, then a statement, in a project whose files are parsed by the test's parser. */
  private static TestFile fileWithOneImport(String importText, JSCodeStyleSettings settings) {
    Project[] project = new Project[1];
    PsiFileFactory factory = new PsiFileFactory() {
      @Override
      public PsiFile createFileFromText(String name, Language language, CharSequence text) {
        TestFile file = new TestFile(project[0]);
        file.root.rawAddChildren(parseImport(text.toString()));
        return file;
      }
    };
    project[0] = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == JSCodeStyleSettings.class) return serviceClass.cast(settings);
        return serviceClass == PsiFileFactory.class ? serviceClass.cast(factory) : null;
      }
    };
    TestFile file = new TestFile(project[0]);
    file.root.rawAddChildren(parseImport(importText), new PsiWhiteSpaceImpl("\n"), new LeafPsiElement(STATEMENT, "foo();"));
    return file;
  }

  private static JSImportDescriptor specifier(ES6AddImportExecutor executor, String name, String module) {
    return executor.createDescriptor(name, name, new JSModuleDescriptor.SimpleModuleDescriptor(null, module),
                                     ES6ImportPsiUtil.ImportExportType.SPECIFIER, ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT);
  }

  @Test
  void aNameFromAnImportedModuleJoinsItsImportDeclaration() {
    TestFile file = fileWithOneImport("import {a} from \"./a\";", new JSCodeStyleSettings());
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    assertTrue(executor.createImportOrUseExisting(specifier(executor, "b", "./a")));
    assertEquals("import {a,b} from \"./a\";\nfoo();", file.getText());
  }

  @Test
  void aNameFromAnotherModuleGetsANewDeclarationAfterTheImports() {
    TestFile file = fileWithOneImport("import {a} from \"./a\";", new JSCodeStyleSettings());
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    JSImportDescriptor descriptor = specifier(executor, "c", "./c");
    assertEquals("import {c} from \"./c\"", executor.getImportStatementText(descriptor));
    assertTrue(executor.createImportOrUseExisting(descriptor));
    assertEquals("import {a} from \"./a\";\nimport {c} from \"./c\";\nfoo();", file.getText());
  }

  @Test
  void withSortedModuleNamesAPackageImportGoesBeforeRelativeOnes() {
    JSCodeStyleSettings settings = new JSCodeStyleSettings();
    settings.IMPORT_SORT_MODULE_NAME = true;
    TestFile file = fileWithOneImport("import {a} from \"./b\";", settings);
    ES6AddImportExecutor executor = new ES6AddImportExecutor(null, file.getLastChild());
    assertTrue(executor.createImportOrUseExisting(specifier(executor, "c", "lodash")));
    assertEquals("import {c} from \"lodash\";\nimport {a} from \"./b\";\nfoo();", file.getText());
  }
}
