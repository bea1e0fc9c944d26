package com.intellij.javascript.testFramework.navigation;

import com.intellij.execution.Location;
import com.intellij.javascript.testFramework.JsTestFileByTestNameIndex;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FileBasedIndexExtension;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSTestLocationProviderTest {
  private static JSCallExpression call(PsiFile[] file, String name, JSExpression... args) {
    return new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return args;
      }

      @Override
      public JSExpression getMethodExpression() {
        return new JSReferenceExpression() {
          @Override
          public String getText() {
            return name;
          }
        };
      }

      @Override
      public PsiFile getContainingFile() {
        return file[0];
      }
    };
  }

  private static JSExpressionStatement statement(JSCallExpression call) {
    return new JSExpressionStatement() {
      @Override
      public PsiElement[] getChildren() {
        return new PsiElement[]{call};
      }
    };
  }

  private static JSExpression str(String value) {
    return new JSLiteralExpression() {
      @Override
      public String getText() {
        return "'" + value + "'";
      }
    };
  }

  /** A project at dir whose file "spec" is suite('A', function () { test('t1', f) }); test[0] gets the test call. */
  private static Project project(Path dir, JSCallExpression[] testOut) throws Exception {
    Files.writeString(dir.resolve("spec"), "suite('A', function () { test('t1', f) })");
    PsiFile[] file = new PsiFile[1];
    JSCallExpression test = call(file, "test", str("t1"), str("f"));
    testOut[0] = test;
    JSBlockStatement block = new JSBlockStatement() {
      @Override
      public PsiElement getFirstChild() {
        return statement(test);
      }
    };
    JSFunctionExpression body = new JSFunctionExpression() {
      @Override
      public PsiElement getFirstChild() {
        return block;
      }
    };
    JSExpressionStatement suite = statement(call(file, "suite", str("A"), body));
    file[0] = new JSFile() {
      @Override
      public PsiElement[] getChildren() {
        return new PsiElement[]{suite};
      }

      @Override
      public com.intellij.psi.FileViewProvider getViewProvider() {
        return new com.intellij.psi.FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return null;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }

          @Override
          public CharSequence getContents() {
            return "suite('A', function () { test('t1', f) })";
          }
        };
      }
    };
    return new Project() {
      @Override
      public String getBasePath() {
        return dir.toString();
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PsiManager.class ? (T)new PsiManager() {
          @Override
          public Project getProject() {
            return null;
          }

          @Override
          public PsiFile findFile(VirtualFile virtualFile) {
            return virtualFile.getPath().endsWith("spec") ? file[0] : null;
          }
        } : null;
      }
    };
  }

  @Test
  void locatesAMochaTddTestInTheFileTheUrlNames(@TempDir Path dir) throws Exception {
    JSCallExpression[] test = new JSCallExpression[1];
    Project project = project(dir, test);
    Path spec = dir.resolve("spec");
    JSTestLocationProvider provider = new JSTestLocationProvider(true);
    List<Location> found = provider.getLocation("test", spec + ".A.t1", project, GlobalSearchScope.EMPTY_SCOPE);
    assertEquals(1, found.size());
    assertSame(test[0], found.get(0).getPsiElement());
    assertTrue(provider.getLocation("test", spec + ".A.missing", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
    assertTrue(provider.getLocation("other", spec + ".A.t1", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
  }

  @Test
  void findsTheFileOfASuiteThroughTheTestNameIndex(@TempDir Path dir) throws Exception {
    JSCallExpression[] test = new JSCallExpression[1];
    Project project = project(dir, test);
    JsTestFileByTestNameIndex index = new JsTestFileByTestNameIndex();
    FileBasedIndexExtension.EXTENSION_POINT_NAME.registerExtension(index);
    try {
      List<Location> found = new JSTestLocationProvider().getLocation("test", "A.t1", project, GlobalSearchScope.EMPTY_SCOPE);
      assertEquals(1, found.size());
      assertSame(test[0], found.get(0).getPsiElement());
      assertTrue(new JSTestLocationProvider().getLocation("suite", "B", project, GlobalSearchScope.EMPTY_SCOPE).isEmpty());
    }
    finally {
      FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList().remove(index);
    }
  }
}
