package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.stubs.ES6DefaultAssignmentModuleIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.lang.javascript.psi.stubs.ES6ImportDeclarationPartIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.psi.tree.IElementType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A project in a folder whose JavaScript files the test builds as PSI by hand, with the exported-names index
 * registered while it is open. Import statements made from text become one declaration node holding the text.
 */
public final class ImportTestProject implements AutoCloseable {
  private static final IElementType NODE = new IElementType("NODE", JavascriptLanguage.INSTANCE);
  private final Path myDir;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final List<StubIndexExtension<?, ?>> myIndexes =
    List.of(new ES6ExportedNamesIndex(), new ES6DefaultAssignmentModuleIndex(), new ES6ImportDeclarationPartIndex());
  public final Project project;

  public static final class TestFile implements JSFile {
    public final CompositeElement root = new CompositeElement(new IElementType("FILE", JavascriptLanguage.INSTANCE), node -> this);
    private final Project myProject;
    private final VirtualFile myFile;

    TestFile(Project project, VirtualFile file) {
      myProject = project;
      myFile = file;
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
    public VirtualFile getVirtualFile() {
      return myFile;
    }

    @Override
    public String getName() {
      return myFile == null ? "dummy.js" : myFile.getName();
    }

    @Override
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }
  }

  public ImportTestProject(Path dir) {
    myDir = dir;
    project = new Project() {
      @Override
      public String getBasePath() {
        return myDir.toString();
      }

      /** The PSI of the test's files and its import parser; any other service class is made once, as the platform does. */
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == PsiManager.class) {
          return serviceClass.cast(new PsiManager() {
            @Override
            public Project getProject() {
              return project;
            }

            @Override
            public PsiFile findFile(VirtualFile virtualFile) {
              return myFiles.get(virtualFile);
            }
          });
        }
        if (serviceClass == PsiFileFactory.class) {
          return serviceClass.cast(new PsiFileFactory() {
            @Override
            public PsiFile createFileFromText(String name, Language language, CharSequence text) {
              TestFile file = new TestFile(project, null);
              file.root.rawAddChildren(importDeclaration(text.toString()));
              return file;
            }
          });
        }
        return serviceClass.isInterface() ? null : serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
          try {
            return c.getDeclaredConstructor(Project.class).newInstance(this);
          }
          catch (ReflectiveOperationException e) {
            try {
              return c.getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e2) {
              return null;
            }
          }
        }));
      }
    };
    myIndexes.forEach(StubIndexExtension.EP_NAME::registerExtension);
  }

  @Override
  public void close() {
    StubIndexExtension.EP_NAME.getExtensionList().removeAll(myIndexes);
  }

  public TestFile file(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    Files.writeString(path, text);
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(path.toString());
    TestFile file = new TestFile(project, virtualFile);
    myFiles.put(virtualFile, file);
    return file;
  }

  /** Adds export function name() {} to the file. */
  public static JSFunction exportFunction(TestFile file, String name) {
    CompositeElement export = new CompositeElement(NODE, node -> new ES6ExportDeclaration() {
      @Override
      public ASTNode getNode() {
        return node;
      }
    });
    CompositeElement declaration = new CompositeElement(NODE, node -> new JSFunction() {
      @Override
      public ASTNode getNode() {
        return node;
      }

      @Override
      public String getName() {
        return name;
      }
    });
    declaration.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "function " + name + "() {}"));
    export.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "export"), new PsiWhiteSpaceImpl(" "), declaration);
    file.root.rawAddChildren(export);
    return (JSFunction)declaration.getPsi();
  }

  /** Adds export default {} to the file. */
  public static ES6ExportDefaultAssignment exportDefaultObject(TestFile file) {
    CompositeElement export = new CompositeElement(NODE, node -> new ES6ExportDefaultAssignment() {
      @Override
      public ASTNode getNode() {
        return node;
      }
    });
    CompositeElement object = new CompositeElement(NODE, node -> new JSElement() {
      @Override
      public ASTNode getNode() {
        return node;
      }
    });
    object.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "{}"));
    export.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "export default"), new PsiWhiteSpaceImpl(" "), object);
    file.root.rawAddChildren(export);
    return (ES6ExportDefaultAssignment)export.getPsi();
  }

  /** Adds a statement to the file that is only the name (which nothing in the file declares). */
  public JSReferenceExpression reference(TestFile file, String name) {
    CompositeElement reference = new CompositeElement(NODE, node -> new JSReferenceExpression() {
      @Override
      public ASTNode getNode() {
        return node;
      }

      @Override
      public String getReferenceName() {
        return name;
      }

      @Override
      public GlobalSearchScope getResolveScope() {
        return GlobalSearchScope.allScope(project);
      }
    });
    reference.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
    file.root.rawAddChildren(reference);
    return (JSReferenceExpression)reference.getPsi();
  }

  /** An import declaration node that holds its text as written. */
  private static CompositeElement importDeclaration(String text) {
    CompositeElement declaration = new CompositeElement(NODE, node -> new ES6ImportDeclaration() {
      @Override
      public ASTNode getNode() {
        return node;
      }

      @Override
      public ES6ImportSpecifier[] getImportSpecifiers() {
        return new ES6ImportSpecifier[0];
      }

      @Override
      public ES6ImportedBinding[] getImportedBindings() {
        return new ES6ImportedBinding[0];
      }

      @Override
      public ES6NamedImports getNamedImports() {
        return null;
      }

      @Override
      public String getImportModuleText() {
        return null;
      }

      @Override
      public ES6FromClause getFromClause() {
        return null;
      }

      @Override
      public ImportExportPrefixKind getImportExportPrefixKind() {
        return ImportExportPrefixKind.IMPORT;
      }
    });
    declaration.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, text));
    return declaration;
  }
}
