/*
 * Builds small PSI trees by hand for CSS tests. `N` nodes hold either leaf text or children, and
 * each node's text, sibling links and text range are computed on demand by walking the tree.
 * `getNode` returns an `ASTNode` view that delegates back to the same `N`, so both APIs see one
 * structure. `Block` adds the `CssBlock` role, listing the declarations among its direct children
 * and dispatching to CSS visitors.
 */
package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** Trees made by the tests where no parser reads them (markup): a leaf has text, a composite the text of its children. */
public final class TestCssTree {
  /**
   * The class only holds the nested node types and is never instantiated.
   */
  private TestCssTree() {
  }

  public static class N implements PsiElement {
    public final List<N> children = new ArrayList<>();
    public PsiElement parent;
    public String leafText;
    /**
     * Each node starts with its own "NODE" element type, which has no language; `type` replaces
     * it.
     */
    public IElementType type = new IElementType("NODE", null);

    /**
     * An `N` argument is adopted as a child and a `String` becomes a leaf child. Any other type
     * fails the cast. For example, `new N("a", new N("b"))` has the text "ab".
     */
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
      // Returns a new array on each call, so changing the array leaves `children` untouched.
      return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public PsiElement getPrevSibling() {
      return sibling(-1);
    }

    @Override
    public PsiElement getNextSibling() {
      return sibling(1);
    }

    /**
     * Finds this node among the parent's children by `equals`, then steps by -1 or +1. A step off
     * either end gives null.
     */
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
      // The language comes from the root, which reports `Language.ANY`.
      return parent == null ? Language.ANY : parent.getLanguage();
    }

    /** After the text of the siblings before it. */
    @Override
    public TextRange getTextRange() {
      // The start is the parent's start plus the text lengths of the earlier siblings, computed
      // recursively up to the root. For example, in `new N("ab", "cd")` the second leaf spans 2 to
      // 4.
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
      // Leaf text wins even if the node also has children.
      if (leafText != null) return leafText;
      StringBuilder text = new StringBuilder();
      for (N child : children) text.append(child.getText());
      return text.toString();
    }

    @Override
    public ASTNode getNode() {
      N self = this;
      // Each call builds a new wrapper, so two `getNode` calls give different objects that
      // describe the same node.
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

  public static class Block extends N implements CssBlock {
    public Block(Object... parts) { super(parts); }

    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      // Only direct children that implement `CssDeclaration` are returned, in child order.
      return children.stream().filter(c -> c instanceof CssDeclaration).toArray(CssDeclaration[]::new);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      // A CSS visitor gets the block-specific callback; any other visitor falls back to
      // `visitElement`.
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssBlock(this);
      else visitor.visitElement(this);
    }
  }
}
