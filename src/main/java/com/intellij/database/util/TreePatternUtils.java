package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.util.TreePatternNode.BaseNaming;
import com.intellij.database.util.TreePatternNode.Group;
import com.intellij.database.util.TreePatternNode.NegativeNaming;
import com.intellij.database.util.TreePatternNode.PositiveNaming;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Building, merging and rewriting tree patterns.
 */
public final class TreePatternUtils {
  /** What a group processor answers to leave a group, and all below it, as it is. */
  public static final Group SKIP_PROCESSING = new Group(ObjectKind.NONE, null, null);

  /** Merges patterns into one that matches what any of them matches. */
  public static final GroupedGroupFactory UNION_PROCESSOR = new GroupedGroupFactory() {
  };

  private TreePatternUtils() {
  }

  /** A group of one node that matches the names given, with the child groups. */
  public static @NotNull Group create(ObjectName @NotNull [] names, @NotNull ObjectKind kind, Group @Nullable ... children) {
    return positiveGroup(new PositiveNaming(names), kind, children);
  }

  public static @NotNull Group create(@NotNull Collection<ObjectName> names, @NotNull ObjectKind kind, Group @Nullable ... children) {
    return create(names.toArray(new ObjectName[0]), kind, children);
  }

  /** A group of one node that matches the name given, or every name for null, with the child groups. */
  public static @NotNull Group create(@Nullable ObjectName name, @NotNull ObjectKind kind, Group @Nullable ... children) {
    if (name != null) return create(new ObjectName[]{name}, kind, children);
    // A null name is expressed as a group with no positive nodes and a wildcard negative node that
    // carries the children.
    return new Group(kind, null, new TreePatternNode<>(NegativeNaming.WILDCARD, children));
  }

  @SuppressWarnings("unchecked")
  private static @NotNull Group positiveGroup(@NotNull PositiveNaming naming, @NotNull ObjectKind kind, Group @Nullable [] children) {
    // This group has exactly one positive node and no negative node.
    return new Group(kind, new TreePatternNode[]{new TreePatternNode<>(naming, children)}, null);
  }

  /** Rewrites one group of a pattern. */
  public interface GroupProcessor {
    /**
     * The group to stand in place of the one given, whose nodes are then walked further; {@link #SKIP_PROCESSING}
     * to keep the group and all below it as they are; null to drop it.
     *
     * @param parent     the naming of the node the group is under, null for a top group
     * @param parentKind the kind of that node, null for a top group
     */
    @Nullable Group process(@NotNull Group group, @Nullable BaseNaming parent, @Nullable ObjectKind parentKind);
  }

  /**
   * Walks the pattern along the paths of the second one: each group of the pattern whose kind the path has at that
   * level is handed to the processor, and the walk goes on below the nodes the path's nodes cover. The rest of the
   * pattern stays as it is.
   */
  public static @NotNull TreePattern patternProcessor(@NotNull TreePattern pattern, @NotNull TreePattern along, @NotNull GroupProcessor processor) {
    return new TreePattern(process(pattern.groups, Arrays.asList(along.groups), null, null, processor));
  }

  @SuppressWarnings("unchecked")
  private static Group @NotNull [] process(Group @NotNull [] groups,
                                           @NotNull List<Group> along,
                                           @Nullable BaseNaming parent,
                                           @Nullable ObjectKind parentKind,
                                           @NotNull GroupProcessor processor) {
    List<Group> result = new ArrayList<>();
    for (Group group : groups) {
      List<Group> path = new ArrayList<>();
      // Only groups of the path with this group's kind are considered. A group whose kind is not
      // on the path is kept unchanged, and nothing below it is walked.
      for (Group a : along) if (a.kind == group.kind) path.add(a);
      if (path.isEmpty()) {
        result.add(group);
        continue;
      }
      Group processed = processor.process(group, parent, parentKind);
      // This is an identity check. The processor must return the constant itself; a new group with
      // the same contents is treated as a replacement.
      if (processed == SKIP_PROCESSING) {
        result.add(group);
        continue;
      }
      if (processed == null) continue;
      // The nodes of the returned group are the ones descended, not those of the group that was
      // passed in.
      TreePatternNode<PositiveNaming>[] positives = new TreePatternNode[processed.positives.length];
      for (int i = 0; i < positives.length; i++) positives[i] = descend(processed.positives[i], processed.kind, path, processor);
      TreePatternNode<NegativeNaming> negative = processed.negative == null ? null : descend(processed.negative, processed.kind, path, processor);
      result.add(new Group(processed.kind, positives, negative));
    }
    // Groups keep their order, and dropped groups leave no gap.
    return result.toArray(TreePatternNode.NO_GROUPS);
  }

  private static <N extends BaseNaming> @NotNull TreePatternNode<N> descend(@NotNull TreePatternNode<N> node,
                                                                           @NotNull ObjectKind kind,
                                                                           @NotNull List<Group> path,
                                                                           @NotNull GroupProcessor processor) {
    List<Group> below = new ArrayList<>();
    boolean covered = false;
    // Children are gathered from every path node that covers this node, across all path groups. A
    // node covered by both a named path node and a wildcard is walked along both.
    for (Group group : path) {
      for (TreePatternNode<PositiveNaming> p : group.positives) {
        if (covers(p.naming, node.naming)) {
          covered = true;
          below.addAll(Arrays.asList(p.children));
        }
      }
      if (group.negative != null && covers(group.negative.naming, node.naming)) {
        covered = true;
        below.addAll(Arrays.asList(group.negative.children));
      }
    }
    // If no path node covers this node, the node and its whole subtree are returned as they are.
    if (!covered) return node;
    return new TreePatternNode<>(node.naming, process(node.children, below, node.naming, kind, processor));
  }

  /** Whether the path's naming takes in objects the node's naming matches. */
  private static boolean covers(@NotNull BaseNaming path, @NotNull BaseNaming node) {
    // Two negative namings always cover each other. A negative node is never covered by a positive
    // path naming.
    if (path instanceof NegativeNaming && node instanceof NegativeNaming) return true;
    if (node instanceof NegativeNaming) return false;
    // A positive node is covered if the path matches one of its names; it does not need to match
    // all of them.
    for (ObjectName name : node.names) if (path.matches(name)) return true;
    return false;
  }

  /** Edits a group: its positive nodes can be added to or taken away. */
  public static final class GroupBuilder {
    public final List<TreePatternNode<PositiveNaming>> positives = new ArrayList<>();
    public @Nullable TreePatternNode<NegativeNaming> negative;

    public static @NotNull GroupBuilder from(@NotNull Group group) {
      GroupBuilder builder = new GroupBuilder();
      // The builder has its own list, but the nodes in it are the group's own nodes, not copies.
      builder.positives.addAll(Arrays.asList(group.positives));
      builder.negative = group.negative;
      return builder;
    }

    @SuppressWarnings("unchecked")
    public @NotNull Group build(@NotNull ObjectKind kind) {
      // The kind is passed in when building; it is not kept from the group passed to from().
      return new Group(kind, positives.toArray(new TreePatternNode[0]), negative);
    }
  }

  /**
   * Merges several patterns level by level. At each level the groups of one kind are taken together, one entry per
   * pattern (null where a pattern has none); within them the positive nodes of the same naming, and the negative
   * nodes. The hooks decide what is kept; by default all is.
   */
  public abstract static class GroupedGroupFactory {
    /** Whether the groups of the kind, one per pattern, make a group of the result; asked after {@link #enterGroups}. */
    protected boolean checkGroup(BaseNaming naming, ObjectKind kind, @NotNull Iterable<Group> value) {
      return true;
    }

    /** Whether the nodes of one naming, one per pattern, make a node of the result. */
    protected boolean checkNode(BaseNaming naming, ObjectKind kind, @NotNull Iterable<TreePatternNode<?>> value) {
      return true;
    }

    /** Called before the groups of the kind under a node of the given naming are merged. */
    protected void enterGroups(BaseNaming fallbackName, ObjectKind kind, Iterable<Group> groups) {
    }

    /** Called after the groups of the kind are merged. */
    protected void leaveGroups(BaseNaming naming, ObjectKind kind, Iterable<Group> groups) {
    }

    /** Whether a named node also takes the children of the negative node of a pattern that has no node of its name. */
    public boolean mergeChildren() {
      return true;
    }

    /** Whether a merged node that is left with no child groups is dropped. */
    public boolean willDestroyEmpty(BaseNaming parentNaming, ObjectKind kind, Iterable<TreePatternNode<?>> value) {
      return false;
    }

    protected static boolean containsNotNull(@NotNull Iterable<?> values) {
      for (Object value : values) if (value != null) return true;
      return false;
    }

    public @NotNull TreePattern merge(@NotNull List<TreePattern> patterns) {
      List<Group[]> lists = new ArrayList<>();
      // A null pattern still takes up a slot, with no groups. This keeps the per-pattern positions
      // aligned at every level.
      for (TreePattern pattern : patterns) lists.add(pattern == null ? TreePatternNode.NO_GROUPS : pattern.groups);
      return new TreePattern(mergeLevel(null, lists));
    }

    /** The groups merged into the one group of the kind; null when nothing of them is kept. */
    public @Nullable Group mergeGroups(@NotNull ObjectKind kind, @NotNull List<Group> groups) {
      List<Group[]> lists = new ArrayList<>();
      // A null group, or a group of another kind, counts as an empty pattern.
      for (Group group : groups) lists.add(group == null || group.kind != kind ? TreePatternNode.NO_GROUPS : new Group[]{group});
      Group[] merged = mergeLevel(null, lists);
      return merged.length == 0 ? null : merged[0];
    }

    private Group @NotNull [] mergeLevel(@Nullable BaseNaming parentNaming, @NotNull List<Group[]> lists) {
      List<ObjectKind> kinds = new ArrayList<>();
      // Kinds are merged in the order they first appear across the patterns.
      for (Group[] list : lists) for (Group group : list) if (!kinds.contains(group.kind)) kinds.add(group.kind);

      List<Group> result = new ArrayList<>();
      for (ObjectKind kind : kinds) {
        List<Group> groups = new ArrayList<>();
        // If one pattern has several groups of this kind, only the first is taken.
        for (Group[] list : lists) groups.add(find(list, kind));
        // enterGroups runs before checkGroup. leaveGroups runs even when checkGroup rejects the
        // groups.
        enterGroups(parentNaming, kind, groups);
        Group merged = checkGroup(parentNaming, kind, groups) ? mergeKind(parentNaming, kind, groups) : null;
        leaveGroups(parentNaming, kind, groups);
        if (merged != null) result.add(merged);
      }
      return result.toArray(TreePatternNode.NO_GROUPS);
    }

    private static @Nullable Group find(Group @NotNull [] list, @NotNull ObjectKind kind) {
      for (Group group : list) if (group.kind == kind) return group;
      return null;
    }

    @SuppressWarnings("unchecked")
    private @Nullable Group mergeKind(@Nullable BaseNaming parentNaming, @NotNull ObjectKind kind, @NotNull List<Group> groups) {
      // Nodes are keyed by naming, in the order each naming first appears. Each array has one slot
      // per pattern.
      Map<PositiveNaming, TreePatternNode<?>[]> byNaming = new LinkedHashMap<>();
      for (int i = 0; i < groups.size(); i++) {
        Group group = groups.get(i);
        if (group == null) continue;
        for (TreePatternNode<PositiveNaming> node : group.positives) {
          TreePatternNode<?>[] slots = byNaming.computeIfAbsent(node.naming, n -> new TreePatternNode[groups.size()]);
          // If a group has two nodes with the same naming, the first one fills the slot and the
          // later one is ignored.
          if (slots[i] == null) slots[i] = node;
        }
      }
      List<TreePatternNode<PositiveNaming>> positives = new ArrayList<>();
      for (Map.Entry<PositiveNaming, TreePatternNode<?>[]> entry : byNaming.entrySet()) {
        List<TreePatternNode<?>> nodes = Arrays.asList(entry.getValue());
        if (!checkNode(entry.getKey(), kind, nodes)) continue;
        List<Group[]> children = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
          TreePatternNode<?> node = nodes.get(i);
          Group group = groups.get(i);
          // one entry per pattern, so that each level keeps the patterns in their order
          if (node != null) children.add(node.children);
          else if (mergeChildren() && group != null && group.negative != null && coversAll(group.negative.naming, entry.getKey())) {
            // Example: pattern 0 has a node "a" with children, and pattern 1 has only a wildcard
            // negative node. The merged "a" node also takes the wildcard's children. This applies
            // only if the negative node matches every name of the naming.
            children.add(group.negative.children);
          }
          else children.add(TreePatternNode.NO_GROUPS);
        }
        TreePatternNode<PositiveNaming> merged = merge(parentNaming, entry.getKey(), kind, nodes, children);
        if (merged != null) positives.add(merged);
      }

      List<TreePatternNode<?>> negatives = new ArrayList<>();
      NegativeNaming negativeNaming = null;
      List<Group[]> negativeChildren = new ArrayList<>();
      for (Group group : groups) {
        TreePatternNode<NegativeNaming> node = group == null ? null : group.negative;
        negatives.add(node);
        negativeChildren.add(node == null ? TreePatternNode.NO_GROUPS : node.children);
        // The naming of the first negative node is used; the other negative namings are not
        // compared with it.
        if (node != null && negativeNaming == null) negativeNaming = node.naming;
      }
      TreePatternNode<NegativeNaming> negative = null;
      // The list passed to checkNode holds null for each pattern that has no negative node.
      if (negativeNaming != null && checkNode(negativeNaming, kind, negatives)) {
        negative = merge(parentNaming, negativeNaming, kind, negatives, negativeChildren);
      }

      // A kind that keeps neither a positive nor a negative node adds no group to the result.
      if (positives.isEmpty() && negative == null) return null;
      return new Group(kind, positives.toArray(new TreePatternNode[0]), negative);
    }

    private <N extends BaseNaming> @Nullable TreePatternNode<N> merge(@Nullable BaseNaming parentNaming,
                                                                     @NotNull N naming,
                                                                     @NotNull ObjectKind kind,
                                                                     @NotNull List<TreePatternNode<?>> nodes,
                                                                     @NotNull List<Group[]> children) {
      Group[] merged = mergeLevel(naming, children);
      // willDestroyEmpty is consulted only when the merge left no child groups. It gets a
      // read-only view that includes the null slots.
      if (merged.length == 0 && willDestroyEmpty(parentNaming, kind, Collections.unmodifiableList(nodes))) return null;
      return new TreePatternNode<>(naming, merged);
    }

    private static boolean coversAll(@NotNull NegativeNaming negative, @NotNull PositiveNaming positive) {
      // A naming with no names counts as covered.
      for (ObjectName name : positive.names) if (!negative.matches(name)) return false;
      return true;
    }
  }
}
