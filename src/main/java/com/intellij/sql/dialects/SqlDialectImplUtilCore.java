package com.intellij.sql.dialects;

import com.intellij.openapi.diagnostic.Logger;

/**
 * Helpers the SQL dialects share.
 */
public final class SqlDialectImplUtilCore {
  public static final Logger LOG = Logger.getInstance(SqlDialectImplUtilCore.class);

  private SqlDialectImplUtilCore() {
  }

  /**
   * A pattern of the namespace and, under it, the child groups: the path from the data sources named down to the
   * namespace, each level by the name of the namespace's parent at that level.
   */
  public static @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePattern createObjectPattern(
    com.intellij.database.model.ObjectName @org.jetbrains.annotations.Nullable [] dsNames,
    @org.jetbrains.annotations.NotNull com.intellij.database.model.DasObject namespace,
    com.intellij.database.util.TreePatternNode.Group @org.jetbrains.annotations.Nullable [] children) {
    // names and kinds run in parallel from the namespace upward: names.get(i) has kind
    // kinds.get(i).
    java.util.List<Object> names = new java.util.ArrayList<>();
    java.util.List<com.intellij.database.model.ObjectKind> kinds = new java.util.ArrayList<>();
    // Climbs from the namespace to just below the root, taking each name as quoted. For schema s
    // in database d, this gives names [s, d, dsNames] and kinds [SCHEMA, DATABASE, DATA_SOURCE].
    for (com.intellij.database.model.DasObject o = namespace; o != null && o.getKind() != com.intellij.database.model.ObjectKind.ROOT; o = o.getDasParent()) {
      names.add(com.intellij.database.model.ObjectName.quoted(o.getName()));
      kinds.add(o.getKind());
    }
    // The data source level goes last, as the topmost. A null dsNames is added as it is.
    names.add(dsNames);
    kinds.add(SqlImportUtil.DATA_SOURCE);
    return SqlImportUtil.createPattern(names, kinds, children);
  }

  /**
   * The context a console forces on its code: the databases and schemas of the search path, a database of it with the
   * default schemas and a schema of no database in the databases given; without a search path, the databases given
   * with their default schemas.
   */
  public static @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePattern forcedContextExpandedToSchemas(
    @org.jetbrains.annotations.Nullable com.intellij.database.psi.DbDataSource dataSource,
    @org.jetbrains.annotations.NotNull com.intellij.database.Dbms dbms,
    @org.jetbrains.annotations.Nullable com.intellij.database.util.SearchPath searchPath,
    com.intellij.database.util.TreePatternNode.Group @org.jetbrains.annotations.NotNull [] schemas,
    com.intellij.database.util.TreePatternNode.Group @org.jetbrains.annotations.NotNull [] dbs) {
    // The given databases stand when the search path is null or names no database or schema.
    com.intellij.database.util.TreePatternNode.Group[] databases = dbs;
    java.util.List<com.intellij.database.util.TreePatternNode.Group> groups = new java.util.ArrayList<>();
    // A null search path counts as empty. Elements that are neither a database nor a schema are
    // skipped.
    for (com.intellij.database.util.ObjectPath path : searchPath == null ? java.util.List.<com.intellij.database.util.ObjectPath>of() : searchPath.getElements()) {
      if (path.kind == com.intellij.database.model.ObjectKind.DATABASE) {
        // A database of the path gets the given default schemas under it.
        groups.add(com.intellij.database.util.TreePatternUtils.create(nameOf(path), com.intellij.database.model.ObjectKind.DATABASE, schemas));
      }
      else if (path.kind == com.intellij.database.model.ObjectKind.SCHEMA) {
        com.intellij.database.util.TreePatternNode.Group[] schema = {
          com.intellij.database.util.TreePatternUtils.create(nameOf(path), com.intellij.database.model.ObjectKind.SCHEMA)};
        com.intellij.database.util.ObjectPath database = path.parent;
        // a schema of no named database is one of the databases given
        if (database != null && database.kind == com.intellij.database.model.ObjectKind.DATABASE) {
          // A schema whose parent is a database is bound to that database only.
          groups.add(com.intellij.database.util.TreePatternUtils.create(nameOf(database), com.intellij.database.model.ObjectKind.DATABASE, schema));
        }
        else {
          // With no databases given, such a schema adds nothing.
          for (com.intellij.database.util.TreePatternNode.Group db : dbs) groups.add(withChildren(db, schema));
        }
      }
    }
    // All groups are merged into one database group. For a path [d1, s2], d1 gets the default
    // schemas and s2 goes under each given database.
    com.intellij.database.util.TreePatternNode.Group merged =
      com.intellij.database.util.TreePatternUtils.UNION_PROCESSOR.mergeGroups(com.intellij.database.model.ObjectKind.DATABASE, groups);
    // A null merge keeps the given databases.
    if (merged != null) databases = new com.intellij.database.util.TreePatternNode.Group[]{merged};
    // One pattern node: the data sources of the real names, with the databases under them.
    return new com.intellij.database.util.TreePattern(com.intellij.util.containers.ContainerUtil.ar(
      SqlImportUtil.createDataSources(SqlImportUtil.getRealDsNames(dataSource), databases)));
  }

  /**
   * The context after a reference that sets it, as the database of USE: the object named, and every schema under it
   * when it is a database; the previous context when the reference names nothing the dialect's model holds.
   */
  public static @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePattern refPatternExpandedToSchema(
    @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePattern prev,
    @org.jetbrains.annotations.NotNull com.intellij.sql.psi.SqlReferenceExpression ref,
    @org.jetbrains.annotations.NotNull SqlLanguageDialectEx dialect) {
    com.intellij.database.model.ObjectKind kind = ref.getKind();
    // A reference of kind ANY names nothing definite, so no pattern is made.
    com.intellij.database.util.TreePattern pattern = kind == com.intellij.sql.psi.SqlDbElementType.ANY ? null : SqlImportUtil.createRefPattern(ref, kind, dialect.getDbms());
    // Keeps the previous context when no pattern could be made.
    if (pattern == null) return prev;
    // Only a database is widened; a pattern for any other kind is used as made.
    if (kind != com.intellij.database.model.ObjectKind.DATABASE) return pattern;
    // A schema group with no name, standing for every schema.
    com.intellij.database.util.TreePatternNode.Group[] allSchemas = {
      com.intellij.database.util.TreePatternUtils.create((com.intellij.database.model.ObjectName)null, com.intellij.database.model.ObjectKind.SCHEMA)};
    // Every database group of the pattern gets all schemas as children, and other groups stay as
    // they are.
    return com.intellij.database.util.TreePatternUtils.patternProcessor(pattern, pattern, (group, parent, parentKind) ->
      group.kind == com.intellij.database.model.ObjectKind.DATABASE ? withChildren(group, allSchemas) : group);
  }

  private static @org.jetbrains.annotations.NotNull com.intellij.database.model.ObjectName nameOf(@org.jetbrains.annotations.NotNull com.intellij.database.util.ObjectPath path) {
    return new com.intellij.database.model.ObjectName(path.name, path.quoted);
  }

  /**
   * Copies the group with children set on every positive node and on the negative node, if any.
   * Names are kept and old children replaced.
   */
  private static @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePatternNode.Group withChildren(
    @org.jetbrains.annotations.NotNull com.intellij.database.util.TreePatternNode.Group group,
    com.intellij.database.util.TreePatternNode.Group @org.jetbrains.annotations.NotNull [] children) {
    com.intellij.database.util.TreePatternUtils.GroupBuilder builder = com.intellij.database.util.TreePatternUtils.GroupBuilder.from(group);
    builder.positives.replaceAll(node -> new com.intellij.database.util.TreePatternNode<>(node.naming, children));
    if (builder.negative != null) builder.negative = new com.intellij.database.util.TreePatternNode<>(builder.negative.naming, children);
    return builder.build(group.kind);
  }

  /**
   * The database the connection opens: the {@code databaseName} or {@code database} property of the URL, else the
   * path after the host, as {@code shop} of {@code jdbc:postgresql://host:5432/shop}; null when the URL names none.
   */
  public static @org.jetbrains.annotations.Nullable String getDatabaseName(@org.jetbrains.annotations.Nullable com.intellij.database.model.RawConnectionConfig config) {
    String url = config == null ? null : config.getUrl();
    if (url == null) return null;
    // Matches a databaseName or database property that follows ;, ? or &, in any case. Its value
    // runs to the next ; or &, and the first such property wins over the path.
    java.util.regex.Matcher property = java.util.regex.Pattern.compile("[;?&](?:databaseName|database)=([^;&]*)", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(url);
    // An empty value, as in ?database=, gives null without trying the path.
    if (property.find()) return com.intellij.openapi.util.text.StringUtil.nullize(property.group(1));
    // Without "://" there is no host, so no path is looked for.
    int authority = url.indexOf("://");
    int slash = authority < 0 ? -1 : url.indexOf('/', authority + 3);
    // No slash after the host means the URL names no database.
    if (slash < 0) return null;
    int end = slash + 1;
    while (end < url.length() && ";?&".indexOf(url.charAt(end)) < 0) end++;
    // An empty path, as in //host/, gives null.
    return com.intellij.openapi.util.text.StringUtil.nullize(url.substring(slash + 1, end));
  }

  /** The user the connection logs in as, or null. */
  public static @org.jetbrains.annotations.Nullable String getUserName(@org.jetbrains.annotations.Nullable com.intellij.database.model.RawConnectionConfig config) {
    // An empty user name also gives null.
    return config == null ? null : com.intellij.openapi.util.text.StringUtil.nullize(config.getUserName());
  }

  /** The dialect for SQL of no particular database system. */
  public static @org.jetbrains.annotations.NotNull SqlLanguageDialectEx getDefaultSqlDialect() {
    return com.intellij.database.util.SqlDialects.getGenericDialect();
  }
}
