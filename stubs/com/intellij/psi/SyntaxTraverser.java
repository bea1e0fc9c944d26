// Stand-in for the IDE platform's SyntaxTraverser: only what this project calls. It walks a tree in pre-order,
// going into the children of the nodes the expand condition accepts.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class SyntaxTraverser<T> implements Iterable<T> {
  public abstract static class Api<T> {
    public final Function<T, IElementType> TO_TYPE = this::typeOf;

    public abstract IElementType typeOf(@NotNull T node);

    public abstract @NotNull TextRange rangeOf(@NotNull T node);

    public abstract @NotNull JBIterable<T> children(@NotNull T node);

    /** The text of the node; empty where the tree keeps no text. */
    public @NotNull CharSequence textOf(@NotNull T node) {
      // The PSI and AST APIs here don't override this, so they give empty text, while the
      // platform's return each node's text.
      return "";
    }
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
    public @NotNull TextRange rangeOf(@NotNull PsiElement node) {
      return node.getTextRange();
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
    public @NotNull TextRange rangeOf(@NotNull ASTNode node) {
      return node.getTextRange();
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

  public final Api<T> api;
  private final Api<T> myApi;
  private final T myRoot;
  private final Condition<? super T> myExpand;
  private final Condition<? super T> myFilter;
  private final Condition<? super T> myDisregard;

  protected SyntaxTraverser(@NotNull Api<T> api, T root, @NotNull Condition<? super T> expand) {
    this(api, root, expand, t -> true, t -> false);
  }

  private SyntaxTraverser(@NotNull Api<T> api, T root, @NotNull Condition<? super T> expand,
                          @NotNull Condition<? super T> filter, @NotNull Condition<? super T> disregard) {
    this.api = api;
    myApi = api;
    myRoot = root;
    myExpand = expand;
    myFilter = filter;
    myDisregard = disregard;
  }

  public T getRoot() {
    return myRoot;
  }

  /** Goes into the nodes of the condition only, and yields none of them. */
  public @NotNull SyntaxTraverser<T> expandAndSkip(@NotNull Condition<? super T> condition) {
    Condition<? super T> filter = myFilter;
    return new SyntaxTraverser<>(myApi, myRoot, condition::value, t -> filter.value(t) && !condition.value(t), myDisregard);
  }

  /** The nodes of the condition are looked through: their children stand in their place. */
  public @NotNull SyntaxTraverser<T> forceDisregard(@NotNull Condition<? super T> condition) {
    Condition<? super T> disregard = myDisregard;
    return new SyntaxTraverser<>(myApi, myRoot, myExpand, myFilter, t -> disregard.value(t) || condition.value(t));
  }

  @Override
  public @NotNull java.util.Iterator<T> iterator() {
    return traverse().iterator();
  }

  public static @NotNull ApiEx<PsiElement> psiApi() {
    return PSI_API;
  }

  public static @NotNull ApiEx<ASTNode> astApi() {
    return AST_API;
  }

  public static <T> @NotNull SyntaxTraverser<T> syntaxTraverser(@NotNull Api<T> api) {
    return new SyntaxTraverser<>(api, null, e -> true);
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
    return new SyntaxTraverser<>(myApi, root, myExpand, myFilter, myDisregard);
  }

  public @NotNull SyntaxTraverser<T> expand(@NotNull Condition<? super T> condition) {
    Condition<? super T> prev = myExpand;
    return new SyntaxTraverser<>(myApi, myRoot, e -> prev.value(e) && condition.value(e), myFilter, myDisregard);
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
        // The whole tree is walked into a list before the first node comes out, on each new
        // iterator, while the platform's traversal is lazy and walks only as far as it is read.
        List<T> result = new ArrayList<>();
        if (root != null) SyntaxTraverser.this.collect(root, result);
        return result.iterator();
      }
    };
  }

  private void collect(T node, List<T> result) {
    boolean disregarded = node != myRoot && myDisregard.value(node);
    if (!disregarded && myFilter.value(node)) result.add(node);
    if (!disregarded && !myExpand.value(node)) return;
    for (T child : myApi.children(node)) collect(child, result);
  }

  public @NotNull SyntaxTraverser<T> filter(@NotNull Condition<? super T> condition) {
    Condition<? super T> filter = myFilter;
    return new SyntaxTraverser<>(myApi, myRoot, myExpand, t -> filter.value(t) && condition.value(t), myDisregard);
  }

  public <C> @NotNull JBIterable<C> filter(@NotNull Class<C> type) {
    return traverse().filter(type);
  }
}
