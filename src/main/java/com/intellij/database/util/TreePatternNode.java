package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;

/**
 * A node of a tree pattern: the objects its naming matches, and the groups of their children.
 */
public final class TreePatternNode<N extends TreePatternNode.BaseNaming> {
  /**
   * One shared empty array, so children is never null.
   */
  public static final Group[] NO_GROUPS = new Group[0];

  public final @NotNull N naming;
  public final Group @NotNull [] children;

  public TreePatternNode(@NotNull N naming, Group @Nullable [] children) {
    this.naming = naming;
    this.children = children == null ? NO_GROUPS : children;
  }

  @Override
  public String toString() {
    return naming + (children.length == 0 ? "" : Arrays.toString(children));
  }

  /** Which object names a node matches. */
  public abstract static class BaseNaming {
    final ObjectName @NotNull [] names;

    BaseNaming(ObjectName @NotNull [] names) {
      this.names = names;
    }

    public ObjectName @NotNull [] getNames() {
      // A clone, so callers cannot change the names the node matches by.
      return names.clone();
    }

    boolean listed(@NotNull ObjectName name) {
      // True when any listed name matches.
      for (ObjectName n : names) if (n.matches(name)) return true;
      return false;
    }

    public abstract boolean matches(@NotNull ObjectName name);

    @Override
    public boolean equals(Object o) {
      // The exact class is compared, so positive and negative namings of the same names are not
      // equal.
      return o != null && o.getClass() == getClass() && Arrays.equals(((BaseNaming)o).names, names);
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(names);
    }
  }

  /** Matches the objects of the names listed. */
  public static final class PositiveNaming extends BaseNaming {
    public PositiveNaming(ObjectName @NotNull ... names) {
      // With no names this matches nothing.
      super(names);
    }

    @Override
    public boolean matches(@NotNull ObjectName name) {
      return listed(name);
    }

    @Override
    public String toString() {
      return Arrays.toString(names);
    }
  }

  /** Matches every object but those of the names listed. */
  public static final class NegativeNaming extends BaseNaming {
    /** Matches every object. */
    public static final NegativeNaming WILDCARD = new NegativeNaming();

    public NegativeNaming(ObjectName @NotNull ... excluded) {
      // With no names, as in WILDCARD, nothing is listed and every name matches.
      super(excluded);
    }

    @Override
    public boolean matches(@NotNull ObjectName name) {
      return !listed(name);
    }

    @Override
    public String toString() {
      return names.length == 0 ? "*" : "* except " + Arrays.toString(names);
    }
  }

  /** The nodes of one kind of objects under one parent: the named ones first, then at most one that takes the rest. */
  public static final class Group {
    public final @NotNull ObjectKind kind;
    public final TreePatternNode<PositiveNaming> @NotNull [] positives;
    public final @Nullable TreePatternNode<NegativeNaming> negative;

    @SuppressWarnings("unchecked")
    public Group(@NotNull ObjectKind kind,
                 TreePatternNode<PositiveNaming> @Nullable [] positives,
                 @Nullable TreePatternNode<NegativeNaming> negative) {
      this.kind = kind;
      // Null positives become an empty array, so the loops below need no null check.
      this.positives = positives == null ? new TreePatternNode[0] : positives;
      this.negative = negative;
    }

    /**
     * Whether a node of the group matches the name; the positive nodes are asked first, and the negative one only
     * when none of them does. The nodes that match are added to {@code matched} when it is given.
     */
    public boolean matchedChildren(@NotNull ObjectName name,
                                   @Nullable Collection<? super TreePatternNode<?>> matched,
                                   @Nullable Collection<? super TreePatternNode<?>> unmatched) {
      // Every positive is asked, not only up to the first match, so all the matching ones are
      // collected.
      boolean found = false;
      for (TreePatternNode<PositiveNaming> node : positives) {
        boolean m = node.naming.matches(name);
        found |= m;
        Collection<? super TreePatternNode<?>> to = m ? matched : unmatched;
        if (to != null) to.add(node);
      }
      if (negative != null) {
        // The negative node counts only when no positive matched; otherwise it goes to unmatched.
        boolean m = !found && negative.naming.matches(name);
        found |= m;
        Collection<? super TreePatternNode<?>> to = m ? matched : unmatched;
        if (to != null) to.add(negative);
      }
      // With positive [a] and negative "* except [b]": "a" matches the positive, "c" matches the
      // negative, and "b" matches neither and gives false.
      return found;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder(kind.toString()).append('{');
      for (TreePatternNode<PositiveNaming> node : positives) sb.append(node).append(' ');
      if (negative != null) sb.append(negative);
      // trim drops the space after the last positive when there is no negative.
      return sb.toString().trim() + '}';
    }
  }
}
