package com.intellij.javascript.nodejs.codeInsight;

import com.intellij.javascript.nodejs.env.NodeEnvironmentVariablesProvider;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * process.env in a parsed file of a folder with .env files, typed by the evaluator with the handler plugin.xml registers.
 */
class NodeFrameworkIndexingHandlerTest {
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

  /** The type of the last expression of the text, as index.js of the folder parsed by the registered parser definition. */
  private JSType typeOfLast(Dir dir, String text) {
    PsiFile file = LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE)
      .createFile(new SingleRootFileViewProvider(PsiManager.getInstance(myProject), dir.add("index.js", text), false));
    List<JSExpressionStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class);
    return JSResolveUtil.getElementJSType(PsiTreeUtil.getChildOfType(statements.get(statements.size() - 1), JSExpression.class), false);
  }

  private static String location(JSRecordType.PropertySignature property) {
    JSImplicitElementImpl element = (JSImplicitElementImpl)property.getMemberSource().getAllSourceElements().get(0);
    return ((JSItemPresentation)element.getPresentation()).getLocationString(true);
  }

  @Test
  void processEnvHasTheVariablesOfTheDotEnvFilesWithTheirValuesAndLines() {
    Dir dir = new Dir();
    VirtualFile dotEnv = dir.add(".env", "# settings\nexport API_URL=\"http://localhost\"\nPORT=8080 # web\nDEBUG\n");
    JSRecordType record = typeOfLast(dir, "var process = {/** @type {ProcessEnv} */ env: null}; process.env;").asRecordType();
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
    JSRecordType record = typeOfLast(dir, "var process = {/** @type {Dict} */ env: null}; process.env;").asRecordType();
    assertEquals("**********", location(record.findPropertySignature("TOKEN")));
    assertEquals("***", location(record.findPropertySignature("KEY")));
    assertEquals("example.org", location(record.findPropertySignature("HOST")));
  }

  @Test
  void anotherTypeOrAnotherPropertyIsLeftAsItIs() {
    Dir dir = new Dir();
    dir.add(".env", "A=1\n");
    JSType type = typeOfLast(dir, "var config = {/** @type {Dict} */ env: null}; config.env;");
    assertInstanceOf(JSTypeImpl.class, type);
  }
}
