package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** CSS trees made by the tests: a leaf has text, a composite the text of its children. */
public final class TestCssTree {
  private TestCssTree() {
  }

  public static class N implements PsiElement {
    public final List<N> children = new ArrayList<>();
    public N parent;
    public String leafText;
    public IElementType type = new IElementType("NODE", null);

    public N(Object... parts) {
      for (Object part : parts) {
        N child = part instanceof N ? (N)part : new N().text((String)part);
        child.parent = this;
        children.add(child);
      }
    }

    public N text(String text) {
      leafText = text;
      return this;
    }

    public N type(IElementType type) {
      this.type = type;
      return this;
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public String getText() {
      if (leafText != null) return leafText;
      StringBuilder text = new StringBuilder();
      for (N child : children) text.append(child.getText());
      return text.toString();
    }

    @Override
    public ASTNode getNode() {
      N self = this;
      return new ASTNode() {
        @Override
        public @NotNull IElementType getElementType() {
          return type;
        }

        @Override
        public @NotNull String getText() {
          return self.getText();
        }

        @Override
        public PsiElement getPsi() {
          return self;
        }

        @Override
        public ASTNode getTreePrev() {
          PsiElement prev = self.getPrevSibling();
          return prev == null ? null : prev.getNode();
        }
      };
    }
  }

  public static N leaf(IElementType type, String text) {
    return new N().text(text).type(type);
  }

  public static class Sheet extends N implements StylesheetFile {
    public Language language = CSSLanguage.INSTANCE;

    public Sheet(Object... parts) { super(parts); }

    @Override
    public @NotNull Language getLanguage() {
      return language;
    }
  }

  public static class RulesetList extends N implements CssRulesetList {
    public RulesetList(Object... parts) { super(parts); }
  }

  public static class Ruleset extends N implements CssRuleset {
    public Ruleset(Object... parts) { super(parts); }

    @Override
    public @NotNull String getPresentableText() {
      return children.get(0).getText();
    }
  }

  public static class AtRule extends N implements CssAtRule {
    public final String name;
    public ItemPresentation presentation;

    public AtRule(String name, Object... parts) {
      super(parts);
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public ItemPresentation getPresentation() {
      return presentation;
    }
  }

  public static class Selector extends N implements CssSelector {
    public Selector(Object... parts) { super(parts); }

    @Override
    public @NotNull SelectorSpecificity getSpecificity() {
      return new SelectorSpecificity(0, 0, 1);
    }
  }

  public static class SimpleSelector extends N implements CssSimpleSelector {
    public SimpleSelector(Object... parts) { super(parts); }
  }

  public static class Block extends N implements CssBlock {
    public Block(Object... parts) { super(parts); }

    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      return children.stream().filter(c -> c instanceof CssDeclaration).toArray(CssDeclaration[]::new);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssBlock(this);
      else visitor.visitElement(this);
    }
  }

  public static class Declaration extends N implements CssDeclaration {
    public Declaration(Object... parts) { super(parts); }

    @Override
    public boolean isImportant() {
      return getText().contains("!important");
    }
  }

  public static class TermList extends N implements CssTermList {
    public TermList(Object... parts) { super(parts); }
  }

  public static class Ws extends N implements PsiWhiteSpace {
    public Ws(String text) {
      text(text);
      type(TokenType.WHITE_SPACE);
    }
  }

  public static class Comment extends N implements PsiComment {
    public Comment(String text) { text(text); }
  }
}
