/*
 * Checks which JSNamedElementKind the kind method gives to variables, parameters, functions and an
 * expression statement. TypeScript cases are parsed from text, and their kinds are listed in
 * source order. The ActionScript cases, a constant in a class and a function at file level, are
 * trees of composite nodes whose PSI comes from lambdas. It also checks that every kind has a
 * non-empty readable message in the bundle.
 */
package com.intellij.lang.javascript.presentable;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class JSNamedElementKindTest {
  private static PsiElement parseTypeScript(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text);
  }

  private static <T extends PsiElement> List<JSNamedElementKind> kinds(String text, Class<T> elementClass) {
    // findChildrenOfType collects every descendant, so the list keeps source order.
    return PsiTreeUtil.findChildrenOfType(parseTypeScript(text), elementClass).stream().map(JSNamedElementKind::kind).toList();
  }

  // ActionScript code is not parsed by the project: its class constant and file-local function are built here.
  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    // The psi function receives this node and makes the element presented for it, so a test
    // chooses which JavaScript interface each node implements.
    CompositeElement node = new CompositeElement(new IElementType("NODE", JavaScriptSupportLoader.ECMA_SCRIPT_L4), psi);
    // Adding the children makes this node their parent, which links a variable up through its
    // statement and class to the file.
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement word(String text) {
    return new LeafPsiElement(new IElementType("WORD", JavaScriptSupportLoader.ECMA_SCRIPT_L4), text);
  }

  /**
   * Wraps the root node as a JavaScript file, so the top of a hand-built tree is a file.
   */
  private static final class File extends UserDataHolderBase implements JSFile {
    private final ASTNode myNode;

    File(ASTNode node) {
      myNode = node;
    }

    @Override
    public ASTNode getNode() {
      return myNode;
    }
  }

  @Test
  void variablesAndParametersTakeTheirKindFromWhereAndHowTheyAreDeclared() {
    // The order is const a, var b, let c in a function, field d, plain parameter e, private
    // parameter g and public readonly parameter h. A constructor parameter with an access modifier
    // counts as a field.
    assertEquals(List.of(JSNamedElementKind.CONSTANT, JSNamedElementKind.VAR, JSNamedElementKind.LOCAL_VAR, JSNamedElementKind.FIELD,
                         JSNamedElementKind.PARAMETER, JSNamedElementKind.FIELD, JSNamedElementKind.READONLY_FIELD),
                 kinds("const a = 1; var b; function f() { let c; }\nclass C { d = 1; constructor(e, private g, public readonly h) {} }",
                       JSFieldVariable.class));

    CompositeElement constant = node(n -> new JSVariable() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, word("a"));
    // The built tree is not kept, because constant reaches it through its parents: file, class,
    // var statement "const", then variable "a". A const inside a class is a CONSTANT_FIELD.
    node(File::new, node(n -> new JSClass() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, node(n -> new JSVarStatement() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, word("const"), constant)));
    assertEquals(JSNamedElementKind.CONSTANT_FIELD, JSNamedElementKind.kind(constant.getPsi()));
  }

  @Test
  void functionsAreAccessorsConstructorsMethodsOrFunctions() {
    // A getter is a PROPERTY, while a method merely named get is a METHOD.
    assertEquals(List.of(JSNamedElementKind.PROPERTY, JSNamedElementKind.METHOD, JSNamedElementKind.CONSTRUCTOR, JSNamedElementKind.FUNCTION),
                 kinds("class C { get x() {} get() {} constructor() {} }\nfunction f() {}", JSFunction.class));

    CompositeElement fileLocal = node(n -> new JSFunction() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public String getName() {
        return "f";
      }
    }, word("function"), word("f"));
    // A function placed directly under the file is an AS_INNER_FUNCTION.
    node(File::new, fileLocal);
    assertEquals(JSNamedElementKind.AS_INNER_FUNCTION, JSNamedElementKind.kind(fileLocal.getPsi()));

    // An expression statement names nothing, so its kind is UNKNOWN.
    assertEquals(List.of(JSNamedElementKind.UNKNOWN), kinds("f();", JSExpressionStatement.class));
    for (JSNamedElementKind kind : JSNamedElementKind.values()) {
      // The kind's name is the failure message, so a failure shows which kind has no text.
      assertFalse(JavaScriptBundle.message(kind.humanReadableKey()).isEmpty(), kind.name());
    }
  }
}
