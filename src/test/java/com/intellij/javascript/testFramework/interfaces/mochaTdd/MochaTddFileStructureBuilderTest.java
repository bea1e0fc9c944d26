package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MochaTddFileStructureBuilderTest {
  private static JSExpression str(String value) {
    return new JSLiteralExpression() {
      @Override
      public String getText() {
        return "'" + value + "'";
      }
    };
  }

  private static FileViewProvider view(String text) {
    return new FileViewProvider() {
      @Override
      public com.intellij.psi.PsiManager getManager() {
        return null;
      }

      @Override
      public com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public CharSequence getContents() {
        return text;
      }
    };
  }

  /** An expression statement name(args); its next sibling is looked up in the given list. */
  private static JSExpressionStatement call(List<PsiElement> siblings, String name, JSExpression... args) {
    JSReferenceExpression method = new JSReferenceExpression() {
      @Override
      public String getText() {
        return name;
      }
    };
    JSCallExpression call = new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return args;
      }

      @Override
      public JSExpression getMethodExpression() {
        return method;
      }
    };
    return new JSExpressionStatement() {
      @Override
      public PsiElement[] getChildren() {
        return new PsiElement[]{call};
      }

      @Override
      public PsiElement getNextSibling() {
        int i = siblings.indexOf(this);
        return i + 1 < siblings.size() ? siblings.get(i + 1) : null;
      }
    };
  }

  /** function () { statements } */
  private static JSFunctionExpression body(List<PsiElement> statements) {
    JSBlockStatement block = new JSBlockStatement() {
      @Override
      public PsiElement getFirstChild() {
        return statements.isEmpty() ? null : statements.get(0);
      }
    };
    return new JSFunctionExpression() {
      @Override
      public PsiElement getFirstChild() {
        return block;
      }
    };
  }

  @Test
  void buildsNestedSuitesFromCallsAndKeepsTopLevelTestsOutOfTheTree() {
    // suite('A', function () { test('t1', f); suite('B', function () { test('t2', f) }) }); test('top', f); x.suite(...)
    List<PsiElement> innerB = new java.util.ArrayList<>();
    innerB.add(call(innerB, "test", str("t2"), body(List.of())));
    List<PsiElement> inA = new java.util.ArrayList<>();
    inA.add(call(inA, "test", str("t1"), body(List.of())));
    inA.add(call(inA, "suite", str("B"), body(innerB)));
    List<PsiElement> top = new java.util.ArrayList<>();
    top.add(call(top, "suite", str("A"), body(inA)));
    top.add(call(top, "test", str("top"), body(List.of())));
    top.add(call(top, "suite", new JSReferenceExpression() {}, body(List.of())));
    JSFile file = new JSFile() {
      @Override
      public PsiElement[] getChildren() {
        return top.toArray(PsiElement.EMPTY_ARRAY);
      }

      @Override
      public FileViewProvider getViewProvider() {
        return view("suite('A', function () {...}); test('top', f);");
      }
    };

    MochaTddFileStructure structure = MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file);

    assertEquals(1, structure.getChildren().size());
    MochaTddSuite a = (MochaTddSuite)structure.getChildren().get(0);
    assertEquals("A", a.getName());
    assertEquals(List.of("t1", "B"), a.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    MochaTddSuite b = (MochaTddSuite)a.getChildren().get(1);
    assertEquals(List.of("t2"), b.getChildren().stream().map(AbstractMochaTddElement::getName).toList());
    assertSame(a, b.getParent());
  }

  @Test
  void aFileThatNeverNamesSuiteIsNotWalked() {
    JSFile file = new JSFile() {
      @Override
      public PsiElement[] getChildren() {
        throw new AssertionError("statements must not be walked");
      }

      @Override
      public FileViewProvider getViewProvider() {
        return view("describe('A', () => {});");
      }
    };
    assertTrue(MochaTddFileStructureBuilder.getInstance().buildTestFileStructure(file).isEmpty());
  }
}
