package com.intellij.sql.editor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.impl.SqlImplUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * What Enter after the opening of a block puts in: the opening is a token of a type in a node of a type; unless the
 * node already ends with the closing tokens, a line for the caret (starting with the prefix) and, the given number of
 * line breaks further, the closing text.
 */
public class SubstitutionDescriptorImpl {
  /**
   * The first type is that of the opening token, each next one that of the parent one level
   * further up.
   */
  final IElementType @NotNull [] myPath;
  final @NotNull String myPrefix;
  final @NotNull String myClosing;
  final int myLines;
  final @NotNull TailCheck myTailCheck;

  public SubstitutionDescriptorImpl(IElementType @NotNull [] path, @NotNull String prefix, @NotNull String closing, int lines,
                                    @NotNull TailCheck tailCheck) {
    myPath = path;
    myPrefix = prefix;
    myClosing = closing;
    myLines = lines;
    myTailCheck = tailCheck;
  }

  /** Whether the element and its parents are of the types of the path. */
  boolean matches(@NotNull PsiElement element) {
    PsiElement e = element;
    for (IElementType type : myPath) {
      // A missing parent means the tree is shallower than the path, so there is no match. An empty
      // path matches any element.
      if (e == null || PsiUtilCore.getElementType(e) != type) return false;
      e = e.getParent();
    }
    return true;
  }

  /** The tokens or nodes a closed block ends with; the optional ones may be missing. */
  public static final class TailCheck {
    final IElementType @NotNull [] myTypes;
    final boolean @NotNull [] myMandatory;

    private TailCheck(IElementType @NotNull [] types, boolean @NotNull [] mandatory) {
      myTypes = types;
      myMandatory = mandatory;
    }

    /** A tail of the types, all of them needed. */
    public static @NotNull TailCheck tail(IElementType @NotNull ... types) {
      boolean[] mandatory = new boolean[types.length];
      java.util.Arrays.fill(mandatory, true);
      return new TailCheck(types, mandatory);
    }

    /** The same tail with the types marked needed (true) or optional (false), one flag a type. */
    public @NotNull TailCheck mask(boolean @NotNull ... mandatory) {
      // The message gives the count of flags expected.
      if (mandatory.length != myTypes.length) throw new IllegalArgumentException("one flag a type: " + myTypes.length);
      // The flags are cloned, so changing the caller's array later leaves this check as it is. The
      // type array is shared with the check this one is made from.
      return new TailCheck(myTypes, mandatory.clone());
    }

    public static @NotNull Builder builder() {
      return new Builder();
    }

    /** Whether the node ends with the tail. */
    public boolean isClosed(@NotNull PsiElement node) {
      List<IElementType> children = new ArrayList<>();
      for (PsiElement child : SqlImplUtil.sqlChildren(node)) children.add(PsiUtilCore.getElementType(child));
      // Children and tail types are matched from the end backwards. An empty tail counts as closed
      // for any node.
      return endsWith(children, children.size() - 1, myTypes.length - 1);
    }

    private boolean endsWith(@NotNull List<IElementType> children, int child, int item) {
      if (item < 0) return true;
      // The last remaining type matches the child here, and the types before it match the children
      // before it.
      boolean here = child >= 0 && children.get(child) == myTypes[item] && endsWith(children, child - 1, item - 1);
      // Otherwise an optional type may be skipped, and the same child is tried against the type
      // before it. For example, with a tail of END and an optional SEMICOLON, children ending in
      // END are closed. Once no children are left, only optional types remain to be skipped.
      return here || !myMandatory[item] && endsWith(children, child, item - 1);
    }

    public static final class Builder {
      private final List<IElementType> myTypes = new ArrayList<>();
      private final List<Boolean> myMandatory = new ArrayList<>();

      /** A type that must be there. */
      public @NotNull Builder man(@NotNull IElementType type) {
        myTypes.add(type);
        myMandatory.add(true);
        return this;
      }

      /** Types that may be there, one after the other. */
      public @NotNull Builder opt(IElementType @NotNull ... types) {
        for (IElementType type : types) {
          myTypes.add(type);
          myMandatory.add(false);
        }
        return this;
      }

      public @NotNull TailCheck build() {
        boolean[] mandatory = new boolean[myMandatory.size()];
        for (int i = 0; i < mandatory.length; i++) mandatory[i] = myMandatory.get(i);
        // Types keep the order of the builder calls, so the last call is matched against the last
        // child.
        return new TailCheck(myTypes.toArray(IElementType[]::new), mandatory);
      }
    }
  }
}
