package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ES6ExportedCandidatesProviderTest {
  private static final IElementType NODE = new IElementType("NODE", JavascriptLanguage.INSTANCE);
  private final ES6ExportedNamesIndex myIndex = new ES6ExportedNamesIndex();

  @TempDir Path myDir;
  private Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  private static final class TestFile implements JSFile {
    final CompositeElement root = new CompositeElement(new IElementType("FILE", JavascriptLanguage.INSTANCE), node -> this);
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
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }
  }

  @BeforeEach
  void setUp() {
    myProject = new Project() {
      @Override
      public String getBasePath() {
        return myDir.toString();
      }

      /** The PSI of the test's files; a project service class is made once, as the platform does. */
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == PsiManager.class) {
          return serviceClass.cast(new PsiManager() {
            @Override
            public Project getProject() {
              return myProject;
            }

            @Override
            public PsiFile findFile(VirtualFile virtualFile) {
              return myFiles.get(virtualFile);
            }
          });
        }
        return serviceClass.isInterface() ? null : serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
          try {
            return c.getDeclaredConstructor(Project.class).newInstance(this);
          }
          catch (ReflectiveOperationException e) {
            return null;
          }
        }));
      }
    };
    StubIndexExtension.EP_NAME.registerExtension(myIndex);
  }

  @AfterEach
  void tearDown() {
    StubIndexExtension.EP_NAME.getExtensionList().remove(myIndex);
  }

  private TestFile file(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    Files.writeString(path, text);
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(path.toString());
    TestFile file = new TestFile(myProject, virtualFile);
    myFiles.put(virtualFile, file);
    return file;
  }

  /** export function name() {} */
  private static JSFunction exportFunction(TestFile file, String name) {
    CompositeElement export = new CompositeElement(NODE, node -> new ES6ExportDeclaration() {
      @Override
      public ASTNode getNode() {
        return node;
      }
    });
    JSFunction[] function = new JSFunction[1];
    CompositeElement declaration = new CompositeElement(NODE, node -> function[0] = new JSFunction() {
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
    declaration.getPsi();
    return function[0];
  }

  /** A statement that is only the name, not resolved in its file. */
  private JSReferenceExpression reference(TestFile file, String name) {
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
        return GlobalSearchScope.allScope(myProject);
      }
    });
    reference.rawAddChildren(new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
    file.root.rawAddChildren(reference);
    return (JSReferenceExpression)reference.getPsi();
  }

  private List<JSImportCandidate> candidates(PsiElement place, String name) {
    JSImportCandidatesProvider provider = new ES6ExportedCandidatesProvider.MyFactory().createProvider(new JSImportPlaceInfo(place));
    List<JSImportCandidate> result = new ArrayList<>();
    provider.processCandidates(name, result::add, false);
    return result;
  }

  @Test
  void findsTheFunctionAnotherFileExportsUnderTheName() throws Exception {
    JSFunction foo = exportFunction(file("a.js", "export function foo() {}"), "foo");
    JSReferenceExpression place = reference(file("b.js", "foo"), "foo");

    List<JSImportCandidate> found = candidates(place, "foo");
    assertEquals(1, found.size());
    assertInstanceOf(ES6ImportCandidate.class, found.get(0));
    assertSame(foo, found.get(0).getElement());
    assertEquals("./a", found.get(0).getSingleDescriptorOrNull().getModuleName());
    assertTrue(candidates(place, "bar").isEmpty());
  }
}
