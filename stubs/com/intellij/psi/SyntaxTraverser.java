// Stand-in for the IDE platform's SyntaxTraverser: only what this project calls. It walks a tree in pre-order,
// going into the children of the nodes the expand condition accepts.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SyntaxTraverser<T> {
  public abstract static class Api<T> {
    public abstract IElementType typeOf(@NotNull T node);

    public abstract @NotNull JBIterable<T> children(@NotNull T node);
  }

  public abstract static class ApiEx<T> extends Api<T> {
    public abstract T first(@NotNull T node);

    public abstract T next(@NotNull T node);

    @Override
    public @NotNull JBIterable<T> children(@NotNull T node) {
      return JBIterable.generate(first(node), this::next);
    }
  }

  private static final ApiEx<PsiElement> PSI_API = new ApiEx<>() {
    @Override
    public IElementType typeOf(@NotNull PsiElement node) {
      ASTNode n = node.getNode();
      return n == null ? null : n.getElementType();
    }

    @Override
    public PsiElement first(@NotNull PsiElement node) {
      return node.getFirstChild();
    }

    @Override
    public PsiElement next(@NotNull PsiElement node) {
      return node.getNextSibling();
    }
  };

  private static final ApiEx<ASTNode> AST_API = new ApiEx<>() {
    @Override
    public IElementType typeOf(@NotNull ASTNode node) {
      return node.getElementType();
    }

    @Override
    public ASTNode first(@NotNull ASTNode node) {
      return node.getFirstChildNode();
    }

    @Override
    public ASTNode next(@NotNull ASTNode node) {
      return node.getTreeNext();
    }
  };

  private final Api<T> myApi;
  private final T myRoot;
  private final Condition<? super T> myExpand;

  protected SyntaxTraverser(@NotNull Api<T> api, T root, @NotNull Condition<? super T> expand) {
    myApi = api;
    myRoot = root;
    myExpand = expand;
  }

  public static @NotNull ApiEx<PsiElement> psiApi() {
    return PSI_API;
  }

  public static @NotNull ApiEx<ASTNode> astApi() {
    return AST_API;
  }

  public static @NotNull SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    return new SyntaxTraverser<>(PSI_API, root, e -> true);
  }

  public static @NotNull SyntaxTraverser<ASTNode> astTraverser(ASTNode root) {
    return new SyntaxTraverser<>(AST_API, root, e -> true);
  }

  public @NotNull Api<T> api() {
    return myApi;
  }

  public @NotNull SyntaxTraverser<T> withRoot(T root) {
    return new SyntaxTraverser<>(myApi, root, myExpand);
  }

  public @NotNull SyntaxTraverser<T> expand(@NotNull Condition<? super T> condition) {
    Condition<? super T> prev = myExpand;
    return new SyntaxTraverser<>(myApi, myRoot, e -> prev.value(e) && condition.value(e));
  }

  public @NotNull JBIterable<T> children(@NotNull T node) {
    return myApi.children(node);
  }

  /** The root and, in pre-order, the nodes under the expanded ones. */
  public @NotNull JBIterable<T> traverse() {
    T root = myRoot;
    return new JBIterable<>() {
      @Override
      public java.util.Iterator<T> iterator() {
        List<T> result = new ArrayList<>();
        if (root != null) collect(root, result);
        return result.iterator();
      }
    };
  }

  private void collect(T node, List<T> result) {
    result.add(node);
    if (!myExpand.value(node)) return;
    for (T child : myApi.children(node)) collect(child, result);
  }
}
