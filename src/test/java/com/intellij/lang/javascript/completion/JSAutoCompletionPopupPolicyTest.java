package com.intellij.lang.javascript.completion;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiComment;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ThreeState;
import org.junit.jupiter.api.Test;

import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class JSAutoCompletionPopupPolicyTest {
  private static final JSAutoCompletionPopupPolicy POLICY = new JSAutoCompletionPopupPolicy();

  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(new IElementType("NODE", JavascriptLanguage.INSTANCE), psi);
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  private static LeafPsiElement leaf(String text, Language language) {
    return new LeafPsiElement(new IElementType("TOKEN", language), text);
  }

  private static LeafPsiElement identifier(Language language) {
    return new LeafPsiElement(JSTokenTypes.IDENTIFIER, "a") {
      @Override
      public Language getLanguage() {
        return language;
      }
    };
  }

  private static CompositeElement literal(LeafPsiElement token) {
    return node(n -> new JSLiteralExpression() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, token);
  }

  private static ThreeState skip(PsiElement context) {
    return POLICY.shouldSkipAutopopup(context, null, 0);
  }

  @Test
  void literalsSkipTheirPopupUnlessTheyAreTypedInitializersOrJsx() {
    LeafPsiElement initializer = leaf("'a'", JavascriptLanguage.INSTANCE);
    node(n -> new JSVariable() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, literal(initializer));
    assertEquals(ThreeState.YES, skip(initializer));

    LeafPsiElement typed = leaf("'a'", JavascriptLanguage.INSTANCE);
    node(n -> new JSVariable() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, node(n -> new JSTypeDeclaration() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }), literal(typed));
    assertEquals(ThreeState.UNSURE, skip(typed));

    LeafPsiElement concatenated = leaf("'b'", JavascriptLanguage.INSTANCE);
    node(n -> new JSBinaryExpression() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, literal(leaf("'a'", JavascriptLanguage.INSTANCE)), leaf(JSTokenTypes.PLUS, "+"), literal(concatenated));
    assertEquals(ThreeState.YES, skip(concatenated));

    LeafPsiElement number = leaf("42", JavascriptLanguage.INSTANCE);
    literal(number);
    assertEquals(ThreeState.YES, skip(number));
  }

  @Test
  void commentsSkipTheirPopupExceptOnJsDocTagNames() {
    assertEquals(ThreeState.YES, skip(new PsiCommentImpl(JSTokenTypes.END_OF_LINE_COMMENT, "// a")));

    LeafPsiElement tagName = leaf(JSDocTokenTypes.DOC_TAG_NAME, "@pa");
    node(n -> new PsiComment() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, tagName);
    assertEquals(ThreeState.UNSURE, skip(tagName));
  }

  @Test
  void propertyNamesSkipTheirPopupOutsideInterfacesAndShortNamesOfModernCode() {
    assertEquals(ThreeState.YES, skip(propertyName(identifier(JavascriptLanguage.INSTANCE), false)));
    // a .js file is read as ECMAScript 6, whose plain property names may pop completion up
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavascriptLanguage.INSTANCE, "o = {a: 1, 'b': 2};");
    assertEquals(ThreeState.UNSURE, POLICY.shouldSkipAutopopup(file.findElementAt(5), file, 5));
    assertEquals(ThreeState.YES, POLICY.shouldSkipAutopopup(file.findElementAt(11), file, 11));
    assertEquals(ThreeState.UNSURE, skip(propertyName(leaf("'a'", JavaScriptSupportLoader.TYPESCRIPT), true)));
  }

  /** The name token of a property of an object literal, or of an interface. */
  private static LeafPsiElement propertyName(LeafPsiElement name, boolean inInterface) {
    CompositeElement property = node(n -> new JSProperty() {
      @Override
      public ASTNode getNode() {
        return n;
      }
    }, name);
    node(n -> new JSClass() {
      @Override
      public ASTNode getNode() {
        return n;
      }

      @Override
      public boolean isInterface() {
        return inInterface;
      }
    }, property);
    return name;
  }
}
