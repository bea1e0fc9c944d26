/*
 * Static helpers that build, merge and extend TreePattern trees that limit which database objects
 * SQL resolution can see. The inputs are data source names, a single root path of kinds from a
 * dialect's meta model, the qualifier chain of a reference, and maps from database names to schema
 * names with "*" entries. Patterns are built bottom-up: each step wraps the groups built so far in
 * one new group of the next outer kind. processResolveScopePattern merges a file's resolve pattern
 * with a default pattern, and addObjectsByPath inserts names into the groups of one kind. A null
 * name builds a wildcard level, and NON_MATCHING_NAME fills a level that must exist but match
 * nothing.
 */
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.MetaModel;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.TreePatternNode;
import com.intellij.database.util.TreePatternUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.database.SqlDataSource;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlImportUtil {
  /**
   * Equal to ROOT, so data source groups sit at the top level of every pattern built here.
   */
  public static final ObjectKind DATA_SOURCE = ObjectKind.ROOT;

  // placeholder name used where a pattern must match no data source
  public static final ObjectName NON_MATCHING_NAME = ObjectName.quoted("SOME NON MATCHING NAME");
  /**
   * One-element array that createDataSources uses when it gets no names.
   */
  public static final ObjectName[] NON_MATCHING_NAMES = ContainerUtil.ar(NON_MATCHING_NAME);

  protected SqlImportUtil() {}

  /**
   * The unique id is preferred; the display name is used only when the id is null or empty, and
   * either is wrapped as a quoted name.
   */
  public static @NotNull ObjectName getDataSourceName(@NotNull DasDataSource dataSource) {
    String id = dataSource.getUniqueId();
    return ObjectName.quoted(StringUtil.isEmpty(id) ? dataSource.getName() : id);
  }

  /**
   * Returns null for null input and a single name when the delegate is not a SqlDataSource.
   * Otherwise it walks parent links, own name first: C with parent B, whose parent is A, gives [C,
   * B, A].
   */
  public static ObjectName @Nullable [] getRealDsNames(@Nullable DbDataSource dataSource) {
    if (dataSource == null) return null;
    if (!(dataSource.getDelegate() instanceof SqlDataSource)) return ContainerUtil.ar(getDataSourceName(dataSource));

    // walk up the chain of parent data sources
    List<ObjectName> res = new SmartList<>();
    do {
      res.add(getDataSourceName(dataSource));
      // The parent is added on the next pass before its own delegate is checked, so the first
      // ancestor that is not a SqlDataSource is still included and then ends the walk.
      dataSource = dataSource.getDelegate() instanceof SqlDataSource ? ((SqlDataSource)dataSource.getDelegate()).getParentDataSource() : null;
    }
    while (dataSource != null);
    return ObjectName.toArray(res);
  }

  /**
   * Null names become the placeholder array, so the group matches no data source instead of having
   * no names.
   */
  public static @NotNull TreePatternNode.Group createDataSources(ObjectName @Nullable [] names, TreePatternNode.Group @Nullable ... groups) {
    return TreePatternUtils.create(names == null ? NON_MATCHING_NAMES : names, DATA_SOURCE, groups);
  }

  static @NotNull TreePattern createDefaultScopePattern(@Nullable DbDataSource ds, @NotNull SqlLanguageDialectEx language) {
    return language.getDefaultImports(ds);
  }

  /**
   * Merges the two patterns level by level; each check gets the resolve pattern's value first and
   * the default pattern's second. A node or group survives only if the resolve pattern has a
   * non-null value there, except inside an accepted default subtree. Acceptance starts on entering
   * a group where the resolve pattern has none but the default has one, and ends on leaving that
   * same default group.
   */
  public static TreePattern processResolveScopePattern(TreePattern resolvePattern, TreePattern defaultPattern) {
    return new TreePatternUtils.GroupedGroupFactory() {
      private boolean myAccept = false;
      private TreePatternNode.Group myUnAccept = null;

      @Override
      protected boolean checkGroup(TreePatternNode.BaseNaming naming, ObjectKind kind, @NotNull Iterable<TreePatternNode.Group> value) {
        Iterator<TreePatternNode.Group> it = value.iterator();
        // True while a default subtree is accepted, or when the resolve pattern's entry is
        // present.
        return myAccept || it.hasNext() && it.next() != null;
      }

      @Override
      protected boolean checkNode(TreePatternNode.BaseNaming naming, ObjectKind kind, @NotNull Iterable<TreePatternNode<?>> value) {
        Iterator<TreePatternNode<?>> it = value.iterator();
        return myAccept || it.hasNext() && it.next() != null;
      }

      @Override
      protected void enterGroups(TreePatternNode.BaseNaming fallbackName, ObjectKind kind, Iterable<TreePatternNode.Group> groups) {
        // Returning early while accepting keeps myUnAccept on the outermost accepted group, so
        // nested groups cannot end acceptance too soon.
        if (myAccept || kind == ObjectKind.NONE) return;
        // accept the whole default subtree when the resolve pattern has no group here
        Iterator<TreePatternNode.Group> it = groups.iterator();
        TreePatternNode.Group first = it.hasNext() ? it.next() : null;
        if (first != null) return;
        TreePatternNode.Group second = it.hasNext() ? it.next() : null;
        if (second == null) return;

        myAccept = true;
        myUnAccept = second;
      }

      @Override
      protected void leaveGroups(TreePatternNode.BaseNaming naming, ObjectKind kind, Iterable<TreePatternNode.Group> groups) {
        if (!myAccept || kind == ObjectKind.NONE) return;
        Iterator<TreePatternNode.Group> it = groups.iterator();
        if (it.hasNext()) it.next();
        TreePatternNode.Group second = it.hasNext() ? it.next() : null;
        // Identity comparison: only leaving the group that began acceptance clears it.
        if (second != myUnAccept) return;

        myAccept = false;
        myUnAccept = null;
      }

      @Override
      public boolean mergeChildren() {
        return false;
      }

      @Override
      public boolean willDestroyEmpty(TreePatternNode.BaseNaming parentNaming, ObjectKind kind, Iterable<TreePatternNode<?>> value) {
        return !containsNotNull(value);
      }
    }.merge(Arrays.asList(resolvePattern, defaultPattern));
  }

  /**
   * Null stays null, an all-null array gives the shared NO_GROUPS, and an array without nulls is
   * returned as is. Otherwise order is kept: [a, null, b] becomes [a, b].
   */
  private static TreePatternNode.Group @Nullable [] removeNulls(TreePatternNode.Group @Nullable [] groups) {
    if (groups == null) return null;

    int nonNulls = 0;
    for (TreePatternNode.Group group : groups) if (group != null) nonNulls++;
    if (nonNulls == 0) return TreePatternNode.NO_GROUPS;
    if (nonNulls == groups.length) return groups;

    TreePatternNode.Group[] newGroups = new TreePatternNode.Group[nonNulls];
    int i = 0;
    for (TreePatternNode.Group group : groups) {
      if (group != null) newGroups[i++] = group;
    }
    return newGroups;
  }

  /**
   * names and kinds are parallel, with index 0 as the innermost level, and kinds must be at least
   * as long as names. For example names [t, s] with kinds [TABLE, SCHEMA] give schema s containing
   * table t, each level wrapping the one before.
   */
  public static @NotNull TreePattern createPattern(@NotNull List<?> names,
                                                   @NotNull List<ObjectKind> kinds,
                                                   TreePatternNode.Group @Nullable [] tail) {
    TreePatternNode.Group[] children = ObjectUtils.chooseNotNull(removeNulls(tail), TreePatternNode.NO_GROUPS);
    // build the pattern bottom-up, a null name meaning a wildcard
    for (int i = 0; i < names.size(); i++) {
      Object name = names.get(i);
      ObjectKind kind = kinds.get(i);
      TreePatternNode<TreePatternNode.PositiveNaming> positive = null;
      TreePatternNode<TreePatternNode.NegativeNaming> negative = null;


      // A null name gives a negative wildcard node and no positive node.
      if (name == null) {
        negative = new TreePatternNode<>(TreePatternNode.NegativeNaming.WILDCARD, children);
      }
      else {
        TreePatternNode.PositiveNaming naming;
        // A name may be one ObjectName, an array or an Iterable of them; any other type fails with
        // an AssertionError.
        if (name instanceof ObjectName) naming = new TreePatternNode.PositiveNaming((ObjectName)name);
        else if (name instanceof ObjectName[]) naming = new TreePatternNode.PositiveNaming((ObjectName[])name);
        else if (name instanceof Iterable) {
          naming = new TreePatternNode.PositiveNaming(ObjectName.toArray((Iterable<ObjectName>)name));
        }
        else {
          throw new AssertionError("Unexpected: " + name.getClass().getSimpleName());
        }

        //noinspection unchecked
        positive = new TreePatternNode<>(naming, children);
      }
      // Each level is exactly one group holding either the positive node or the negative one, with
      // the other left null.
      children = new TreePatternNode.Group[] {new TreePatternNode.Group(kind, positive == null ? null : new TreePatternNode[]{positive}, negative)};
    }
    return new TreePattern(children);
  }

  /**
   * Succeeds only when the meta model gives exactly one path from kind to the root. Zero paths,
   * several paths or an empty path log a warning and return null.
   */
  public static @Nullable List<ObjectKind> getSingleRootPath(@NotNull ObjectKind kind, @NotNull Dbms dbms) {
    MetaModel metaModel = DbImplUtilCore.getMetaModel(dbms);
    JBIterable<List<ObjectKind>> roots = metaModel.getPathsToRoot(kind);
    List<ObjectKind> root = roots.first();
    if (root == null || root.isEmpty() || !roots.skip(1).isEmpty()) {
      Logger.getInstance(metaModel.getClass()).warn("To many roots from " + kind);
      return null;
    }
    // Copied because the last element is replaced below, which leaves the meta model's list
    // untouched.
    root = new ArrayList<>(root);
    assert !root.isEmpty();
    assert root.get(root.size() - 1) == ObjectKind.ROOT;
    // DATA_SOURCE equals ROOT, so this keeps the same value in the same place.
    root.set(root.size() - 1, DATA_SOURCE);
    return root;
  }

  /**
   * Names run from the reference outward through its qualifiers, and missing levels are padded
   * with null wildcards. For `s.t` with path [TABLE, SCHEMA, DATABASE, DATA_SOURCE], names become
   * [t, s, null, null]. Qualifiers beyond the path length are ignored.
   */
  public static @Nullable TreePattern createRefPattern(@NotNull SqlReferenceExpression ref, @NotNull ObjectKind refKind, @NotNull Dbms dbms) {
    assert refKind != SqlDbElementType.ANY;
    List<ObjectKind> kinds = getSingleRootPath(refKind, dbms);
    if (kinds == null) return null;
    List<ObjectName> names = new SmartList<>();
    // The name counts as quoted when the reference is not a plain identifier.
    names.add(new ObjectName(ref.getName(), !ref.isPlainIdentifier()));
    // A qualifier that is not a reference expression ends the chain; all outer levels then become
    // wildcards.
    SqlReferenceExpression qual = ObjectUtils.tryCast(ref.getQualifierExpression(), SqlReferenceExpression.class);
    while (names.size() < kinds.size()) {
      names.add(qual == null ? null : new ObjectName(qual.getName(), !qual.isPlainIdentifier()));
      qual = qual == null ? null : ObjectUtils.tryCast(qual.getQualifierExpression(), SqlReferenceExpression.class);
    }
    return createPattern(names, kinds, null);
  }

  public static @Nullable RawConnectionConfig getConnectionConfig(@Nullable DbDataSource ds) {
    return ds == null ? null : ds.getConnectionConfig();
  }

  /**
   * A null name yields no group at all rather than a wildcard group.
   */
  public static @Nullable TreePatternNode.Group createNodeIfNotNull(@Nullable ObjectName name,
                                                                    @NotNull ObjectKind kind,
                                                                    TreePatternNode.Group @Nullable ... groups) {
    return name == null ? null : TreePatternUtils.create(name, kind, groups);
  }

  /**
   * The mapping is looked up by the top-level virtual file and cast to TreePattern.
   */
  public static @Nullable TreePattern getResolveScopePattern(@NotNull SqlFile file) {
    SqlResolveMappings mapping = SqlResolveMappings.getInstance(file.getProject());
    VirtualFile vFile = SqlImplUtil.getTopLevelFile(file);
    return (TreePattern)mapping.getMapping(vFile);
  }

  public static @NotNull TreePatternNode.Group createPositiveDatabase(@NotNull ObjectName name, TreePatternNode.Group @Nullable ... groups) {
    return TreePatternUtils.create(name, ObjectKind.DATABASE, groups);
  }

  /**
   * With no name, useNonMatching picks between a database group that matches nothing and returning
   * null.
   */
  public static @Nullable TreePatternNode.Group createPositiveDatabase(boolean useNonMatching,
                                                                       @Nullable ObjectName name,
                                                                       TreePatternNode.Group @Nullable ... groups) {
    if (name == null && !useNonMatching) return null;
    return TreePatternUtils.create(ObjectUtils.chooseNotNull(name, NON_MATCHING_NAME), ObjectKind.DATABASE, groups);
  }

  /**
   * Unlike createPattern, kinds[0] is the outermost level here, since the loop wraps from the last
   * kind back. Each level is a wildcard, except DATA_SOURCE levels, which are named by ds when ds
   * is non-null.
   */
  public static @NotNull TreePattern createAddPattern(ObjectName @Nullable [] ds, ObjectKind @NotNull [] kinds) {
    TreePatternNode.Group[] children = TreePatternNode.NO_GROUPS;
    for (int i = kinds.length - 1; i >= 0; i--) {
      children = ContainerUtil.ar(kinds[i] == DATA_SOURCE && ds != null ? createDataSources(ds, children) : TreePatternUtils.create((ObjectName)null, kinds[i], children));
    }
    return new TreePattern(children);
  }

  /**
   * path must be non-empty; its last kind is where names go. Groups under a negative naming are
   * skipped and groups of other kinds are returned unchanged. At the target kind, names the group
   * does not yet match are added as one new childless positive node, first or last. A group
   * matching [a], given [a, b], gains a node for b only.
   */
  public static @NotNull TreePattern addObjectsByPath(@NotNull TreePattern pattern,
                                                      ObjectName @Nullable [] dsNames,
                                                      @NotNull List<ObjectName> names,
                                                      boolean atBegin,
                                                      ObjectKind @NotNull ... path) {
    ObjectKind targetKind = path[path.length - 1];
    TreePattern result = TreePatternUtils.patternProcessor(
      pattern, createAddPattern(dsNames, path), (group, parent, parentKind) -> {
        if (parent instanceof TreePatternNode.NegativeNaming) return TreePatternUtils.SKIP_PROCESSING;
        if (group.kind != targetKind) return group;

        // add only the names the group does not match yet
        List<ObjectName> notFound = new SmartList<>();
        for (ObjectName name : names) if (!group.matchedChildren(name, null, null)) notFound.add(name);
        if (notFound.isEmpty()) return group;

        TreePatternNode.PositiveNaming naming = new TreePatternNode.PositiveNaming(ObjectName.toArray(notFound));
        TreePatternUtils.GroupBuilder builder = TreePatternUtils.GroupBuilder.from(group);
        builder.positives.add(atBegin ? 0 : builder.positives.size(), new TreePatternNode<>(naming, TreePatternNode.NO_GROUPS));
        return builder.build(group.kind);
      }
    );
    return result;
  }

  public static @Nullable TreePatternNode.Group getRootGroup(boolean schemaRoot, MultiMap<String, String> databases, boolean integrateStar) {
    // schemaRoot selects schemas alone; otherwise databases with nested schemas are built.
    return schemaRoot ? getSchemaGroup(databases) : getDbGroup(databases, integrateStar);
  }

  public static @Nullable TreePatternNode.Group getSchemaGroup(MultiMap<String, String> databases) {
    // Only the "*" database entry matters when schemas are the root; without one there is no
    // group.
    if (!databases.containsKey("*")) return null;
    return getSchemaGroups(databases.get("*"));
  }

  public static @Nullable TreePatternNode.Group getSchemaGroups(Collection<String> schemas) {
    // A "*" schema overrides the others and gives one wildcard schema group; an empty collection
    // gives null.
    if (schemas.contains("*")) {
      return TreePatternUtils.create((ObjectName)null, ObjectKind.SCHEMA, TreePatternNode.NO_GROUPS);
    }
    if (schemas.isEmpty()) return null;
    return TreePatternUtils.create(JBIterable.from(schemas).transform(schema -> ObjectName.quoted(schema)).toList(), ObjectKind.SCHEMA, TreePatternNode.NO_GROUPS);
  }

  public static @Nullable TreePatternNode.Group getDbGroup(MultiMap<String, String> databases, boolean integrateStar) {
    // A "*" database, unless integrateStar is set, replaces all other entries with one wildcard
    // database that has no schema limit.
    if (databases.containsKey("*") && !integrateStar) {
      return TreePatternUtils.create((ObjectName)null, ObjectKind.DATABASE, TreePatternNode.NO_GROUPS);
    }

    if (databases.size() == 0) return null;
    List<TreePatternNode.Group> dbGroups = new ArrayList<>();
    // Each entry becomes a database group with its schemas, a "*" key becoming a wildcard
    // database. The groups are then unioned: {db1: [s1, s2], *: [*]} yields database db1 with s1
    // and s2, plus any database with any schema.
    for (Map.Entry<String, Collection<String>> entry : databases.entrySet()) {
      TreePatternNode.Group schemaGroup = getSchemaGroups(entry.getValue());
      dbGroups.add(TreePatternUtils.create(entry.getKey().equals("*") ? null : ObjectName.quoted(entry.getKey()), ObjectKind.DATABASE, optAr(schemaGroup)));
    }
    return TreePatternUtils.UNION_PROCESSOR.mergeGroups(ObjectKind.DATABASE, dbGroups);
  }

  /**
   * Converts an optional group to an empty or one-element array, for use as varargs children.
   */
  public static TreePatternNode.Group[] optAr(TreePatternNode.Group x) {
    return x == null ? TreePatternNode.NO_GROUPS : ContainerUtil.ar(x);
  }
}
