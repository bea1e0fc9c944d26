package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** Trees made by the tests where no parser reads them (markup) or where a job needs copies the stand-in PSI does not make: a leaf has text, a composite the text of its children. */
public final class TestCssTree {
  private TestCssTree() {
  }

  public static class N implements PsiElement {
    public final List<N> children = new ArrayList<>();
    public PsiElement parent;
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
    public void delete() {
      if (parent instanceof N) ((N)parent).children.remove(this);
      else if (parent instanceof Sheet) ((Sheet)parent).children.remove(this);
      parent = null;
    }

    /** Keeps the added element's text as a leaf of this tree. */
    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) {
      N added = element instanceof N ? (N)element : new N().text(element.getText());
      added.parent = this;
      children.add(anchor == null ? 0 : children.indexOf(anchor) + 1, added);
      return added;
    }

    @Override
    public PsiElement getPrevSibling() {
      return sibling(-1);
    }

    @Override
    public PsiElement getNextSibling() {
      return sibling(1);
    }

    private PsiElement sibling(int step) {
      if (parent == null) return null;
      List<PsiElement> siblings = List.of(parent.getChildren());
      int i = siblings.indexOf(this) + step;
      return i < 0 || i >= siblings.size() ? null : siblings.get(i);
    }

    @Override
    public PsiElement getFirstChild() {
      return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public PsiElement getLastChild() {
      return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    @Override
    public @NotNull Language getLanguage() {
      return parent == null ? Language.ANY : parent.getLanguage();
    }

    /** After the text of the siblings before it. */
    @Override
    public TextRange getTextRange() {
      int start = 0;
      if (parent != null) {
        start = parent.getTextRange().getStartOffset();
        for (PsiElement sibling : parent.getChildren()) {
          if (sibling == this) break;
          start += sibling.getText().length();
        }
      }
      return new TextRange(start, start + getText().length());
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

        @Override
        public ASTNode getTreeNext() {
          PsiElement next = self.getNextSibling();
          return next == null ? null : next.getNode();
        }

        @Override
        public ASTNode getTreeParent() {
          return self.parent == null ? null : self.parent.getNode();
        }

        @Override
        public ASTNode getFirstChildNode() {
          return self.children.isEmpty() ? null : self.children.get(0).getNode();
        }

        @Override
        public int getStartOffset() {
          return self.getTextRange().getStartOffset();
        }
      };
    }
  }

  public static class Sheet implements StylesheetFile {
    public final List<N> children = new ArrayList<>();

    public Sheet(N... parts) {
      for (N part : parts) {
        part.parent = this;
        children.add(part);
      }
    }

    @Override
    public @NotNull Language getLanguage() {
      return CSSLanguage.INSTANCE;
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public String getText() {
      StringBuilder text = new StringBuilder();
      for (N child : children) text.append(child.getText());
      return text.toString();
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(0, getText().length());
    }

    @Override
    public PsiElement getFirstChild() {
      return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public PsiManager getManager() {
      return new PsiManager() {
        @Override
        public @NotNull Project getProject() {
          return new Project() {};
        }
      };
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public CssStylesheet getStylesheet() {
      return (CssStylesheet)children.stream().filter(c -> c instanceof CssStylesheet).findFirst().orElse(null);
    }
  }

  public static class Stylesheet extends N implements CssStylesheet {
    public Stylesheet(Object... parts) { super(parts); }

    @Override
    public java.util.List<CssImport> getImports() {
      return java.util.List.of();
    }

    @Override
    public CssRulesetList getRulesetList() {
      return (CssRulesetList)children.stream().filter(c -> c instanceof CssRulesetList).findFirst().orElse(null);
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

    @Override
    public CssBlock getBlock() {
      return (CssBlock)children.stream().filter(c -> c instanceof CssBlock).findFirst().orElse(null);
    }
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
}
