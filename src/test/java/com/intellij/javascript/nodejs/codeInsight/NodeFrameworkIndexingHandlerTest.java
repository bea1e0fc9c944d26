package com.intellij.javascript.nodejs.codeInsight;

import com.intellij.javascript.nodejs.env.NodeEnvironmentVariablesProvider;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.psi.TestJSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * process.env in a file of a folder with .env files, typed by the evaluator with the registered handler.
 */
class NodeFrameworkIndexingHandlerTest {
  private static final IElementType NODE = new IElementType("NODE", JavascriptLanguage.INSTANCE);
  private final NodeFrameworkIndexingHandler myHandler = new NodeFrameworkIndexingHandler();

  @BeforeEach
  void register() {
    FrameworkIndexingHandler.EP_NAME.getExtensionList().add(myHandler);
  }

  @AfterEach
  void unregister() {
    FrameworkIndexingHandler.EP_NAME.getExtensionList().remove(myHandler);
  }

  private static final class Dir extends VirtualFile {
    final List<VirtualFile> children = new ArrayList<>();

    @Override
    public String getName() {
      return "app";
    }

    @Override
    public String getPath() {
      return "/app";
    }

    @Override
    public boolean isDirectory() {
      return true;
    }

    @Override
    public VirtualFile[] getChildren() {
      return children.toArray(VirtualFile.EMPTY_ARRAY);
    }

    VirtualFile add(String name, String text) {
      VirtualFile file = new LightVirtualFile(name, JavascriptLanguage.INSTANCE, text) {
        @Override
        public VirtualFile getParent() {
          return Dir.this;
        }
      };
      children.add(file);
      return file;
    }
  }

  private final Project myProject = new Project() {
    final NodeEnvironmentVariablesProvider myProvider = new NodeEnvironmentVariablesProvider(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == NodeEnvironmentVariablesProvider.class ? serviceClass.cast(myProvider) : null;
    }

    @Override
    public <T> T getUserData(Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
    }
  };

  private static final class Variable extends TestJSElement implements JSVariable {
    Variable(ASTNode node) {
      super(node);
    }
  }

  private static final class ObjectLiteral extends TestJSElement implements JSObjectLiteralExpression {
    ObjectLiteral(ASTNode node) {
      super(node);
    }
  }

  /** A property declared with the named type, as env: ProcessEnv. */
  private static final class Property extends TestJSElement implements JSProperty {
    final String myTypeName;

    Property(ASTNode node, String typeName) {
      super(node);
      myTypeName = typeName;
    }

    @Override
    public JSType getJSType() {
      return new JSTypeImpl(myTypeName, JSTypeSourceFactory.createTypeSource(this, true), JSTypeContext.INSTANCE, true);
    }
  }

  /** process.env, resolved to the env property of the file. */
  private static final class ProcessEnvReference extends TestJSElement implements JSReferenceExpression {
    ProcessEnvReference(ASTNode node) {
      super(node);
    }

    @Override
    public String getReferenceName() {
      return "env";
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
      PsiElement env = getContainingFile().getFirstChild().getLastChild().getFirstChild().getNextSibling();
      return new ResolveResult[]{new PsiElementResolveResult(env)};
    }
  }

  private final class TestFile implements JSFile {
    final CompositeElement root = new CompositeElement(NODE, node -> this);
    final VirtualFile myFile;

    TestFile(VirtualFile file) {
      myFile = file;
    }

    @Override
    public ASTNode getNode() {
      return root;
    }

    @Override
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return myFile;
    }

    @Override
    public Project getProject() {
      return myProject;
    }
  }

  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(NODE, psi);
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement token(String text) {
    return new LeafPsiElement(JSTokenTypes.IDENTIFIER, text);
  }

  /** var process = { env: <typeName> }; process.env - the type of the last expression. */
  private JSType processEnvType(VirtualFile file, String typeName) {
    TestFile psiFile = new TestFile(file);
    CompositeElement reference = node(ProcessEnvReference::new, token("process.env"));
    psiFile.root.rawAddChildren(node(Variable::new, token("process"), token("="),
                                     node(ObjectLiteral::new, token("{"), node(n -> new Property(n, typeName), token("env")))),
                                reference);
    return JSResolveUtil.getElementJSType((JSReferenceExpression)reference.getPsi(), false);
  }

  private static String location(JSRecordType.PropertySignature property) {
    JSImplicitElementImpl element = (JSImplicitElementImpl)property.getMemberSource().getAllSourceElements().get(0);
    return ((JSItemPresentation)element.getPresentation()).getLocationString(true);
  }

  @Test
  void processEnvHasTheVariablesOfTheDotEnvFilesWithTheirValuesAndLines() {
    Dir dir = new Dir();
    VirtualFile dotEnv = dir.add(".env", "# settings\nexport API_URL=\"http://localhost\"\nPORT=8080 # web\nDEBUG\n");
    VirtualFile js = dir.add("index.js", "");

    JSRecordType record = processEnvType(js, "ProcessEnv").asRecordType();
    JSRecordType.PropertySignature apiUrl = record.findPropertySignature("API_URL");
    assertInstanceOf(JSStringType.class, apiUrl.getJSType());
    assertEquals("http://localhost", location(apiUrl));
    assertEquals("8080", location(record.findPropertySignature("PORT")));
    assertNull(record.findPropertySignature("DEBUG"));
    // any other name is still a string
    assertTrue(record.getTypeMembers().stream().anyMatch(member -> member instanceof JSRecordType.IndexSignature));

    JSImplicitElementImpl element = (JSImplicitElementImpl)record.findPropertySignature("PORT").getMemberSource().getAllSourceElements().get(0);
    OpenFileDescriptor target = (OpenFileDescriptor)((NodeFrameworkIndexingHandler.FakeEnvElement)element.getProvider()).getNavigatable();
    assertSame(dotEnv, target.getFile());
    assertEquals("# settings\nexport API_URL=\"http://localhost\"\n".length(), target.getOffset());
  }

  @Test
  void aLocalFileWinsAndItsValuesAreMaskedForAPropertyOfProcessDeclaredWithAnotherType() {
    Dir dir = new Dir();
    dir.add(".env", "TOKEN=public\nHOST=example.org\n");
    dir.add(".env.local", "TOKEN=abcdefghijklmnopqrstuvwxy\nKEY=\n");
    VirtualFile js = dir.add("index.js", "");

    JSRecordType record = processEnvType(js, "Dict").asRecordType();
    assertEquals("**********", location(record.findPropertySignature("TOKEN")));
    assertEquals("***", location(record.findPropertySignature("KEY")));
    assertEquals("example.org", location(record.findPropertySignature("HOST")));
  }

  @Test
  void anotherTypeOrAnotherPropertyIsLeftAsItIs() {
    Dir dir = new Dir();
    dir.add(".env", "A=1\n");
    VirtualFile js = dir.add("index.js", "");
    TestFile psiFile = new TestFile(js);
    CompositeElement reference = node(ProcessEnvReference::new, token("process.env"));
    psiFile.root.rawAddChildren(node(Variable::new, token("config"), token("="),
                                     node(ObjectLiteral::new, token("{"), node(n -> new Property(n, "Dict"), token("env")))),
                                reference);
    JSType type = JSResolveUtil.getElementJSType((JSReferenceExpression)reference.getPsi(), false);
    assertInstanceOf(JSTypeImpl.class, type);
  }
}
