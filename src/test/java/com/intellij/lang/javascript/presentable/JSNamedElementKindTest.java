package com.intellij.lang.javascript.presentable;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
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
  private static Language language = JavascriptLanguage.INSTANCE;

  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(new IElementType("NODE", language), psi);
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement word(String text) {
    return new LeafPsiElement(new IElementType("WORD", language), text);
  }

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

  private static CompositeElement file(TreeElement... children) {
    return node(File::new, children);
  }

  private static CompositeElement classOf(TreeElement... children) {
    return node(n -> new JSClass() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, children);
  }

  private static CompositeElement element(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    return node(psi, children);
  }

  /** var/let/const statement of one variable; returns the variable's node. */
  private static CompositeElement declare(String keyword, TreeElement... modifiers) {
    CompositeElement variable = node(n -> new JSVariable() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, word("a"));
    TreeElement[] children = new TreeElement[modifiers.length + 2];
    System.arraycopy(modifiers, 0, children, 0, modifiers.length);
    children[modifiers.length] = word(keyword);
    children[modifiers.length + 1] = variable;
    node(n -> new JSVarStatement() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, children);
    return variable;
  }

  private static CompositeElement function(String name, TreeElement... words) {
    TreeElement[] children = new TreeElement[words.length + 1];
    System.arraycopy(words, 0, children, 0, words.length);
    children[words.length] = node(n -> new JSParameterList() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, word("()"));
    return node(n -> new JSFunction() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public String getName() {
        return name;
      }
    }, children);
  }

  private static CompositeElement modifiers(String... words) {
    TreeElement[] children = new TreeElement[words.length];
    for (int i = 0; i < words.length; i++) children[i] = word(words[i]);
    return node(n -> new JSAttributeList() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public PsiElement findAccessTypeElement() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
          if (child.getText().equals("private") || child.getText().equals("public")) return child;
        }
        return null;
      }
    }, children);
  }

  private static CompositeElement parameter(TreeElement... children) {
    return node(n -> new JSParameter() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, children);
  }

  /** The kind of the element, with its outermost node put in a file when it is not in one (elements outside files are invalid). */
  private static JSNamedElementKind kind(ASTNode node) {
    ASTNode top = node;
    while (top.getTreeParent() != null) top = top.getTreeParent();
    if (!(top.getPsi() instanceof JSFile)) file((TreeElement)top);
    return JSNamedElementKind.kind(node.getPsi());
  }

  @Test
  void variablesAndParametersTakeTheirKindFromWhereAndHowTheyAreDeclared() {
    language = JavascriptLanguage.INSTANCE;
    CompositeElement constant = declare("const");
    CompositeElement global = declare("var");
    file(constant.getTreeParent(), global.getTreeParent());
    assertEquals(JSNamedElementKind.CONSTANT, kind(constant));
    assertEquals(JSNamedElementKind.VAR, kind(global));

    CompositeElement local = declare("let");
    node(n -> new JSElement() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, local.getTreeParent());
    assertEquals(JSNamedElementKind.LOCAL_VAR, kind(local));

    CompositeElement field = declare("let");
    CompositeElement readonly = declare("const");
    classOf(field.getTreeParent(), readonly.getTreeParent());
    assertEquals(JSNamedElementKind.FIELD, kind(field));
    assertEquals(JSNamedElementKind.READONLY_FIELD, kind(readonly));

    language = JavaScriptSupportLoader.ECMA_SCRIPT_L4;
    CompositeElement asConstant = declare("const", modifiers("public"));
    classOf(asConstant.getTreeParent());
    assertEquals(JSNamedElementKind.CONSTANT_FIELD, kind(asConstant));

    language = JavaScriptSupportLoader.TYPESCRIPT;
    assertEquals(JSNamedElementKind.PARAMETER, kind(parameter(word("a"))));
    assertEquals(JSNamedElementKind.FIELD, kind(parameter(modifiers("private"), word("a"))));
    assertEquals(JSNamedElementKind.READONLY_FIELD, kind(parameter(modifiers("public", "readonly"), word("a"))));
  }

  @Test
  void functionsAreAccessorsConstructorsMethodsOrFunctions() {
    PsiFile parsed = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "class C { get x() {} get() {} constructor() {} }\nfunction f() {}");
    assertEquals(List.of(JSNamedElementKind.PROPERTY, JSNamedElementKind.METHOD, JSNamedElementKind.CONSTRUCTOR, JSNamedElementKind.FUNCTION),
                 PsiTreeUtil.findChildrenOfType(parsed, JSFunction.class).stream().map(JSNamedElementKind::kind).toList());

    language = JavaScriptSupportLoader.ECMA_SCRIPT_L4;
    CompositeElement fileLocal = function("f", word("function"), word("f"));
    file(fileLocal);
    assertEquals(JSNamedElementKind.AS_INNER_FUNCTION, kind(fileLocal));

    assertEquals(JSNamedElementKind.UNKNOWN, kind(element(n -> new JSElement() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    })));
    for (JSNamedElementKind kind : JSNamedElementKind.values()) {
      assertFalse(JavaScriptBundle.message(kind.humanReadableKey()).isEmpty(), kind.name());
    }
  }
}
