/*
 * Builds a MochaTddFileStructure from a JS or TS file by recognising two forms of Mocha TDD
 * declarations. The call form walks statements in execution order and turns unqualified
 * suite(name, fn) and test(name, fn) calls into suites and tests. It recurses into each suite's
 * function body with one shared flat list, and the tail of that list becomes the suite's children.
 * The decorator form runs only for TypeScript files whose text contains "@suite" and reads
 * top-level classes decorated with @suite and their methods decorated with @test. Both forms
 * append to the same list, call-form results first, and the builder keeps no state, so one shared
 * instance serves every caller.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MochaTddFileStructureBuilder extends AbstractTestFileStructureBuilder<MochaTddFileStructure> {
  /**
   * These strings serve both as global function names and as decorator names.
   */
  private static final String SUITE_NAME = "suite";
  private static final String TEST_NAME = "test";
  private static final MochaTddFileStructureBuilder INSTANCE = new MochaTddFileStructureBuilder();

  public static MochaTddFileStructureBuilder getInstance() {
    return INSTANCE;
  }

  @NotNull
  @Override
  public MochaTddFileStructure buildTestFileStructure(@NotNull JSFile jsFile) {
    List<AbstractMochaTddElement> children = null;
    // A pre-check: when it fails, the call form is skipped and children stays null.
    if (JsPsiUtils.mightContainGlobalCall(jsFile, SUITE_NAME, false)) {
      children = new SmartList<>();
      final List<JSStatement> statements = JsPsiUtils.listStatementsInExecutionOrder(jsFile);
      for (JSStatement statement : statements) {
        final JSCallExpression callExpr = JsPsiUtils.toCallExpressionFromStatement(statement);
        if (callExpr != null) {
          // Top-level calls have no parent suite.
          handleCallExpr(null, callExpr, children);
        }
      }
    }
    // The raw-text search is a filter before walking the PSI; the file must also have a TypeScript
    // file type.
    if (TypeScriptUtil.TYPESCRIPT_FILE_TYPES.contains(jsFile.getFileType()) &&
        StringUtil.indexOf(jsFile.getViewProvider().getContents(), "@suite") >= 0) {
      if (children == null) {
        children = new SmartList<>();
      }
      collectAttributeBasedStructure(jsFile, children);
    }
    // When neither form applied, children is still null, and notNullize replaces it with an empty
    // list.
    children = ContainerUtil.notNullize(children);
    return new MochaTddFileStructure(jsFile, children);
  }

  private static void collectAttributeBasedStructure(@NotNull JSFile file, @NotNull List<AbstractMochaTddElement> structure) {
    // Only direct children of the file are examined, so classes nested in other constructs are not
    // found.
    for (PsiElement element : file.getChildren()) {
      if (element instanceof TypeScriptClass) {
        TypeScriptClass clazz = (TypeScriptClass)element;
        final ES6Decorator decorator = findDecoratorWithName(clazz, SUITE_NAME);
        if (decorator != null) {
          // @suite("Login") class LoginTests gives the suite name "Login"; a bare @suite falls
          // back to the class name, and if both are null the class is skipped.
          String className = getNameParameter(decorator);
          if (className == null) className = clazz.getName();
          if (className != null) {
            MochaTddSuite suite = new MochaTddSuite(className, clazz, null);
            // The suite is created first because each test built from its methods needs it as
            // parent.
            structure.add(suite);
            List<AbstractMochaTddElement> children = getSuiteClassChildren(clazz, suite);
            suite.setChildren(children);
          }
        }
      }
    }
  }

  @NotNull
  private static List<AbstractMochaTddElement> getSuiteClassChildren(@NotNull TypeScriptClass clazz,
                                                                     @NotNull MochaTddSuite suite) {
    List<AbstractMochaTddElement> children = new SmartList<>();
    // Only methods decorated with @test become tests. @test("name") also renames it.
    for (JSElement jsElement : clazz.getMembers()) {
      if (jsElement instanceof TypeScriptFunction) {
        TypeScriptFunction tsf = (TypeScriptFunction)jsElement;
        final ES6Decorator decorator = findDecoratorWithName(tsf, TEST_NAME);
        // A plain @test without a string argument falls back to the method name, so @test foo()
        // becomes test "foo".
        String testName = decorator != null ? getNameParameter(decorator) : null;
        if (testName == null) testName = tsf.getName();
        if (decorator != null && testName != null) {
          MochaTddTest test = new MochaTddTest(testName, tsf, suite);
          children.add(test);
        }
      }
    }
    return children;
  }

  @Nullable
  private static ES6Decorator findDecoratorWithName(@NotNull JSAttributeListOwner owner, @NotNull String name) {
    return ES6PsiUtil.findDecoratorByName(owner, name);
  }

  @Nullable
  private static String getNameParameter(@NotNull ES6Decorator decorator) {
    // Only call-form decorators such as @suite("x") have arguments; a bare decorator or a call
    // with no arguments yields null, otherwise the first argument goes through extractStringValue.
    final JSCallExpression callExpression = ObjectUtils.tryCast(decorator.getExpression(), JSCallExpression.class);
    if (callExpression != null) {
      final JSExpression element = ArrayUtil.getFirstElement(callExpression.getArguments());
      if (element != null) {
        return JsPsiUtils.extractStringValue(element);
      }
    }
    return null;
  }

  private void handleCallExpr(@Nullable MochaTddSuite parentSuite,
                              @NotNull JSCallExpression callExpr,
                              @NotNull List<AbstractMochaTddElement> children) {
    final JSReferenceExpression methodRefExpr = ObjectUtils.tryCast(callExpr.getMethodExpression(), JSReferenceExpression.class);
    // Qualified calls such as foo.suite(...) are ignored; only bare names count.
    if (methodRefExpr != null && methodRefExpr.getQualifier() == null) {
      final JSExpression[] arguments = callExpr.getArguments();
      final int argc = arguments.length;
      final String methodName = methodRefExpr.getReferenceName();
      // suite needs exactly two arguments and a name that extractStringValue can read.
      if (argc == 2 && SUITE_NAME.equals(methodName)) {
        final String suiteName = JsPsiUtils.extractStringValue(arguments[0]);
        if (suiteName != null) {
          JSFunctionExpression testDefinitions = JsPsiUtils.extractFunctionExpression(arguments[1]);
          // a top-level first suite without a function body counts only in test-like files
          if (testDefinitions != null || parentSuite != null || !children.isEmpty() || isTestLikeFileName(callExpr.getContainingFile().getName())) {
            final MochaTddSuite suite = new MochaTddSuite(suiteName, callExpr, parentSuite);
            children.add(suite);
            // Remembers the suite's index so that every element appended while its body is
            // processed lands after it.
            int suiteInd = children.size() - 1;
            // Nested suites collapse their own descendants before returning, so afterwards the
            // entries past suiteInd are exactly this suite's direct children. For example, [S]
            // becomes [S, T1, S2, T3] when S2 held T2.
            processSuiteBody(suite, testDefinitions, children);
            // Nested calls only append, or remove entries past their own index, so the suite must
            // still be at suiteInd.
            if (children.get(suiteInd) != suite) {
              throw new AssertionError("Cannot find self in list");
            }
            suite.setChildren(children.subList(suiteInd + 1, children.size()));
            // Trims the entries handed to setChildren from the end of the shared list until the
            // suite is last, so the caller sees only the suite at this level.
            while (suiteInd + 1 != children.size()) {
              final int lastInd = children.size() - 1;
              children.remove(lastInd);
            }
          }
        }
      }
      // test accepts two or three arguments and is checked independently of the suite branch; a
      // test with a null parent stays in the top-level list, which MochaTddFileStructure later
      // drops.
      if ((argc == 2 || argc == 3) && TEST_NAME.equals(methodName)) {
        final String
          testName = JsPsiUtils.extractStringValue(arguments[0]);
        if (testName != null) {
          final MochaTddTest test = new MochaTddTest(testName, callExpr, parentSuite);
          children.add(test);
        }
      }
    }
  }

  private static boolean isTestLikeFileName(@NotNull String filename) {
    // "login.test.js" matches, while "test.js" and "login-test.js" do not.
    return filename.contains(".test.");
  }

  private void processSuiteBody(@NotNull MochaTddSuite suite,
                                @Nullable JSFunctionExpression specDefinitions,
                                @NotNull List<AbstractMochaTddElement> children) {
    // Without a function expression or block the suite gets no children; only statements in the
    // block itself are visited.
    final JSBlockStatement blockStatement = specDefinitions != null ? specDefinitions.getBlock() : null;
    if (blockStatement != null) {
      final JSSourceElement[] statements = blockStatement.getStatementListItems();
      for (JSSourceElement statement : statements) {
        // Items that are not JSStatement are cast to null before conversion; each statement that
        // yields a call is handled with this suite as parent.
        final JSCallExpression callExpr = JsPsiUtils.toCallExpressionFromStatement(ObjectUtils.tryCast(statement, JSStatement.class));
        if (callExpr != null) {
          handleCallExpr(suite, callExpr, children);
        }
      }
    }
  }

}
