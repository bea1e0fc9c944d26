/*
 * Makes one pass over the file's top-level statements and carries the current module from one
 * statement to the next. A module call starts a new current module and also collects the tests in
 * its function, and a top-level test joins whichever module is current. The default module is
 * created lazily, only when a test comes before any module, and it is anchored on the whole file.
 */
package com.intellij.javascript.testFramework.qunit;

import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the QUnit structure of a file: module('name') and test('name', ...) calls, plain or on QUnit. A test belongs to
 * the last module before it, or to the module whose function it is written in.
 */
public class QUnitFileStructureBuilder extends AbstractTestFileStructureBuilder<QUnitFileStructure> {
  public static final String DEFAULT_MODULE_NAME = "Default Module";
  private static final QUnitFileStructureBuilder INSTANCE = new QUnitFileStructureBuilder();

  public static QUnitFileStructureBuilder getInstance() {
    return INSTANCE;
  }

  @Override
  public @NotNull QUnitFileStructure buildTestFileStructure(@NotNull JSFile jsFile) {
    List<QUnitModuleStructure> modules = new ArrayList<>();
    QUnitModuleStructure current = null;
    for (PsiElement statement : jsFile.getChildren()) {
      JSCallExpression call = JsPsiUtils.toCallExpressionFromStatement(statement);
      if (call == null) continue;
      String kind = kind(call);
      JSExpression[] arguments = call.getArguments();
      String name = arguments.length == 0 ? null : JsPsiUtils.extractStringValue(arguments[0]);
      // Calls without a string name are skipped and leave the current module as it was.
      if (name == null) continue;
      if ("module".equals(kind)) {
        // A module with a function still becomes current: in module('A', function(){ test('x');
        // }); test('y'); module A holds x and then y.
        current = new QUnitModuleStructure(call, name);
        modules.add(current);
        if (arguments.length >= 2) {
          // The function is taken from the last argument, so module('A', hooks, function(){...})
          // works too; a last argument that is not a function adds no tests.
          for (JSCallExpression inner : JsPsiUtils.listCallsInBody(JsPsiUtils.extractFunctionExpression(arguments[arguments.length - 1]))) {
            addTest(inner, current);
          }
        }
      }
      else if ("test".equals(kind)) {
        if (current == null) {
          current = new QUnitModuleStructure(jsFile, DEFAULT_MODULE_NAME);
          modules.add(current);
        }
        addTest(call, current);
      }
    }
    return new QUnitFileStructure(jsFile, modules);
  }

  private static void addTest(@NotNull JSCallExpression call, @NotNull QUnitModuleStructure module) {
    JSExpression[] arguments = call.getArguments();
    String name = arguments.length == 0 ? null : JsPsiUtils.extractStringValue(arguments[0]);
    // Calls in a module's body are checked again here: only test calls with a string name are
    // added, and nested module calls are ignored.
    if ("test".equals(kind(call)) && name != null) module.addTest(new QUnitTestMethodStructure(call, name, module));
  }

  /** "module" or "test" for such a call, plain or on QUnit; null otherwise. */
  private static String kind(@NotNull JSCallExpression call) {
    if (!(call.getMethodExpression() instanceof JSReferenceExpression method)) return null;
    JSExpression qualifier = method.getQualifier();
    // The only qualifier allowed is a bare QUnit: QUnit.test passes, while window.QUnit.test and
    // obj.test give null.
    if (qualifier != null && !(qualifier instanceof JSReferenceExpression ref && "QUnit".equals(ref.getReferenceName()) && ref.getQualifier() == null)) {
      return null;
    }
    String name = method.getReferenceName();
    return "module".equals(name) || "test".equals(name) ? name : null;
  }
}
