package com.intellij.sql.psi.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.types.DasType;
import com.intellij.lang.Language;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.database.util.SqlDialects;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCodeFragment;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlImplicitDeclarationsProvider;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.util.ObjectUtils;
import com.intellij.openapi.util.Key;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers the SQL tree's nodes share.
 */
public final class SqlImplUtil {
  private SqlImplUtil() {
  }

  /** The direct children of the element, in source order. */
  public static @NotNull JBIterable<PsiElement> childrenIt(@NotNull PsiElement element) {
    // Lazy: each sibling is fetched as the iteration reaches it.
    return JBIterable.generate(element.getFirstChild(), PsiElement::getNextSibling);
  }

  /** The direct children that carry SQL: whitespace and comments are left out. */
  public static @NotNull JBIterable<PsiElement> sqlChildren(@NotNull PsiElement element) {
    return childrenIt(element).filter(e -> !(e instanceof PsiWhiteSpace) && !(e instanceof PsiComment));
  }

  /**
   * The dialect of the element: its own language when that is a full SQL dialect, else its file's, else generic SQL.
   */
  public static @NotNull SqlLanguageDialectEx getSqlDialectSafe(@Nullable PsiElement element) {
    if (element == null) return SqlDialects.getGenericDialect();
    // The language of the element's node type: the element's own language may be what this method tells.
    Language language = element.getNode() == null ? element.getLanguage() : element.getNode().getElementType().getLanguage();
    if (language instanceof SqlLanguageDialectEx) return (SqlLanguageDialectEx)language;
    PsiFile file = element.getContainingFile();
    // This is skipped when the element is the file itself, so a file whose getLanguage asks this
    // method does not call back into itself.
    Language fileLanguage = file == null || file == element ? null : file.getLanguage();
    if (fileLanguage instanceof SqlLanguageDialectEx) return (SqlLanguageDialectEx)fileLanguage;
    // Any other language, and any file that is no SQL dialect, gives generic SQL.
    return SqlDialects.getGenericDialect();
  }

  /** The database engine of the element's dialect. */
  public static @NotNull Dbms getSqlDialectDbms(@Nullable PsiElement element) {
    return getSqlDialectSafe(element).getDbms();
  }

  /** The database engine of the element's dialect. */
  public static @NotNull Dbms getDbms(@Nullable PsiElement element) {
    return getSqlDialectDbms(element);
  }

  /** The table of a key whose table is not known. */
  public static final DasTable NO_TABLE = new DasTable() {
    @Override
    public @NotNull String getName() {
      // It has an empty name and no parent. It is of kind TABLE so it can be used where a table is
      // required.
      return "";
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.TABLE;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return null;
    }
  };

  private static final Key<DasType> CACHED_DAS_TYPE = Key.create("SQL_CACHED_DAS_TYPE");

  /** The element's database type, made once by the factory and kept on the element. */
  public static @NotNull DasType getCacheableDasType(@NotNull PsiElement element, @NotNull java.util.function.Supplier<? extends DasType> factory) {
    // The cache is never cleared here, so the type must not depend on anything that changes while
    // the element lives.
    DasType type = element.getUserData(CACHED_DAS_TYPE);
    if (type == null) {
      // Callers on different threads may each run the factory, with the last result stored, so the
      // factory must give equal types every time.
      type = factory.get();
      element.putUserData(CACHED_DAS_TYPE, type);
    }
    return type;
  }

  /** The object the element stands for: the symbol of an implicit target, else the element itself. */
  public static @Nullable Object unwrapPsiToObject(@Nullable PsiElement element) {
    return element;
  }

  /** The database types of values in the element's dialect. */
  public static @NotNull SqlDasTypeService getTypeService(@Nullable PsiElement element) {
    // A new service is made on each call; it only wraps the dialect's type system.
    return new SqlDasTypeService(getSqlDialectSafe(element).getTypeSystem());
  }

  /** Whether the processor looks for any of the kinds. */
  public static boolean isProcessingOneOf(@NotNull SqlScopeProcessor processor, ObjectKind @NotNull ... kinds) {
    for (ObjectKind kind : kinds) {
      // Stops at the first kind looked for; an empty list of kinds gives false.
      if (processor.isProcessing(kind)) return true;
    }
    return false;
  }

  /** Hides objects of the kinds from the rest of the walk; the walk goes on. */
  public static boolean ignoreKinds(@NotNull SqlScopeProcessor processor, @NotNull Collection<ObjectKind> kinds) {
    processor.ignoreKinds(kinds);
    // Always true, so the result can be returned from a declaration walk without stopping it.
    return true;
  }

  /**
   * Offers the declarations of the object the qualifier names (the columns of a table, the tables of a schema...),
   * declared in the code or an object of the data sources; nothing when it resolves to neither.
   */
  public static boolean processQualifier(@NotNull SqlReferenceExpression qualifier,
                                         @NotNull SqlScopeProcessor processor,
                                         @NotNull ResolveState state,
                                         @NotNull PsiElement place) {
    PsiElement target = qualifier.resolve();
    // A target declared in the code offers its own declarations. The database symbol is consulted
    // only when nothing in the code resolves.
    if (target instanceof SqlCompositeElement) return ((SqlCompositeElement)target).processDeclarations(processor, state, null, place);
    com.intellij.database.symbols.DasSymbol symbol = target == null ? qualifier.resolveSymbol() : null;
    DasObject object = symbol == null ? null : symbol.getDasObject();
    // A symbol with no database object offers nothing, and the walk goes on.
    return object == null || SqlReferenceImpl.processObjects(object, processor, place.getProject(), state);
  }

  /**
   * The nearest sibling to the left of the element that is of the class; with {@code nearestOnly} only the first
   * sibling to the left that is no whitespace or comment is looked at.
   */
  public static <T extends PsiElement> @Nullable T getSiblingToTheLeftOfType(@NotNull PsiElement element, boolean nearestOnly, @NotNull Class<T> aClass) {
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (e instanceof PsiWhiteSpace || e instanceof PsiComment) continue;
      if (aClass.isInstance(e)) return aClass.cast(e);
      // With nearestOnly, the first sibling that is not whitespace or a comment decides, whatever
      // its class.
      if (nearestOnly) return null;
    }
    return null;
  }

  /** A traverser over the element's tree. */
  public static @NotNull SyntaxTraverser<PsiElement> sqlTraverser(@Nullable PsiElement root) {
    return SyntaxTraverser.psiTraverser(root);
  }

  /** The element's descendants, in pre-order, the element itself left out. */
  public static @NotNull JBIterable<PsiElement> childrenTreeIt(@NotNull PsiElement element) {
    // skip(1) drops the root, which the pre-order traversal yields first.
    return sqlTraverser(element).traverse().skip(1);
  }

  /**
   * Marks a place whose table names must resolve to tables of its own statement (aliases, CTEs) and never to
   * tables of the database.
   */
  public static final Key<Boolean> FORBID_GLOBAL_TABLES_RESOLVE = Key.create("SQL_FORBID_GLOBAL_TABLES_RESOLVE");

  /** Whether the place is marked to resolve table names in its statement only. */
  public static boolean forbidGlobalTablesResolve(@Nullable PsiElement place) {
    // Only an explicit TRUE marks the place. Absent data leaves global tables resolvable.
    return place != null && Boolean.TRUE.equals(place.getUserData(FORBID_GLOBAL_TABLES_RESOLVE));
  }

  /** The references of the list, in order. */
  public static @NotNull List<SqlReferenceExpression> getReferenceList(@Nullable SqlReferenceList list) {
    // Separators and any other non-reference children are dropped.
    return list == null ? List.of() : sqlChildren(list).filter(SqlReferenceExpression.class).toList();
  }

  /**
   * The row type of the columns a statement names for its target: the named columns, typed as the target table
   * has them, or all the target's columns when none are named.
   */
  public static @NotNull SqlTableType getTableTypeOfColumnList(@NotNull List<SqlReferenceExpression> columns, @Nullable SqlExpression target) {
    SqlTableType targetType = target == null ? null : ObjectUtils.tryCast(target.getSqlType(), SqlTableType.class);
    // With no columns named, the target's whole row type is used, or an empty table type when the
    // target has no table type.
    if (columns.isEmpty()) return targetType == null ? SqlTableTypeBase.EMPTY_TABLE : targetType;
    List<SqlTableTypeBase.Column> result = new ArrayList<>();
    for (SqlReferenceExpression column : columns) {
      SqlIdentifier identifier = column.getIdentifier();
      // The written text is compared, not a resolved name. A reference without an identifier uses
      // its whole text.
      String name = identifier != null ? identifier.getText() : column.getText();
      SqlType type = null;
      PsiElement element = column;
      for (int i = 0; targetType != null && i < targetType.getColumnCount(); i++) {
        // Names match regardless of case, and the first match wins. For example, column a takes
        // the type of A when the target has both A and a.
        if (targetType.getColumnName(i).equalsIgnoreCase(name)) {
          type = targetType.getColumnType(i);
          // The target's declaring element is kept when it has one, so the column leads to the
          // table's definition. Otherwise the reference itself is the column's element.
          if (targetType.getColumnElement(i) != null) element = targetType.getColumnElement(i);
          break;
        }
      }
      // A column the target lacks, and every column when the target has no table type, gets the
      // dialect's unknown type.
      result.add(new SqlTableTypeBase.Column(name, type != null ? type : getSqlDialectSafe(column).getTypeSystem().unknownType(), element));
    }
    return new SqlTableTypeBase.Columns(result);
  }

  /**
   * Offers the processor the elements that declare the columns of the expression's row type, or the data sources'
   * columns it has.
   */
  public static boolean processDeclarationsInType(@NotNull PsiElement expression, @NotNull SqlScopeProcessor processor,
                                                  @NotNull ResolveState state, @NotNull PsiElement place) {
    // A non-expression has no row type and offers nothing.
    return processDeclarationsInType(expression instanceof SqlExpression ? ((SqlExpression)expression).getSqlType() : null, processor, state, place);
  }

  /** Offers the processor the elements that declare the columns of the row type, or the data sources' columns it has. */
  public static boolean processDeclarationsInType(@Nullable SqlType sqlType, @NotNull SqlScopeProcessor processor,
                                                  @NotNull ResolveState state, @NotNull PsiElement place) {
    SqlTableType type = ObjectUtils.tryCast(sqlType, SqlTableType.class);
    // Only SqlTableTypeBase carries a database object for each column. Other table types offer
    // only declaring elements.
    List<SqlTableTypeBase.Column> columns = type instanceof SqlTableTypeBase base ? base.columns() : null;
    for (int i = 0; type != null && i < type.getColumnCount(); i++) {
      PsiElement column = type.getColumnElement(i);
      // columns() is indexed like getColumnElement, so it must hold getColumnCount() entries.
      DasObject object = columns == null ? null : columns.get(i).object();
      // A column with a declaring element offers that element. One without an element but with a
      // database object offers the wrapped symbol, strictly, so its kind must be one looked for. A
      // column with neither is skipped.
      if (column == null && object != null
          ? !processor.executeTarget(com.intellij.sql.symbols.DasSymbolUtil.wrapObjectToSymbol(object, place.getProject()), null, true, state)
          : column != null && !processor.execute(column, state)) return false;
    }
    return true;
  }

  /**
   * The SQL file the code of the file belongs to: a code fragment belongs to the file of its context; null when
   * that is no SQL file.
   */
  public static @Nullable SqlFile getTopLevelSqlFile(@Nullable PsiFile file) {
    PsiFile current = file;
    // The guard caps the climb at 100 fragment levels, so a chain of contexts that loops still
    // ends.
    for (int guard = 0; current instanceof SqlCodeFragment && guard < 100; guard++) {
      PsiElement context = current.getContext();
      PsiFile next = context == null ? null : context.getContainingFile();
      // Stops when a fragment has no context file or is its own context; the file reached so far
      // is then judged.
      if (next == null || next == current) break;
      current = next;
    }
    // A chain that ends outside SQL, and any non-SQL file, gives null.
    return current instanceof SqlFile ? (SqlFile)current : null;
  }

  /** The file of the top-level SQL file the code of the file belongs to; null when there is none. */
  public static @Nullable com.intellij.openapi.vfs.VirtualFile getTopLevelFile(@Nullable PsiFile file) {
    SqlFile top = getTopLevelSqlFile(file);
    return top == null ? null : top.getVirtualFile();
  }

  /** The element within which the references of the file's SQL are looked for: its top-level SQL file. */
  public static @Nullable PsiElement getResolveScope(@Nullable PsiFile file) {
    return getTopLevelSqlFile(file);
  }

  /** The first direct child of the element type, or null. */
  public static @Nullable PsiElement getChildOfType(@Nullable PsiElement element, @Nullable IElementType type) {
    if (element == null || type == null) return null;
    // Element types are compared by identity. Elements without a node never match.
    return childrenIt(element).find(e -> e.getNode() != null && e.getNode().getElementType() == type);
  }

  /** The labels written on the element. */
  public static @NotNull List<SqlLabelDefinitionImpl> getLabels(@NotNull PsiElement element) {
    return sqlChildren(element).filter(SqlLabelDefinitionImpl.class).toList();
  }

  /**
   * The name to show for the element: the name of a definition, else of its first label, else the given default.
   */
  public static @Nullable String getPresentableName(@NotNull PsiElement element, @Nullable String defaultName) {
    if (element instanceof SqlDefinition) {
      SqlNameElement name = ((SqlDefinition)element).getNameElement();
      // Uses the written text of the name element.
      if (name != null) return name.getText();
    }
    // A definition without a name element falls through to its labels.
    SqlLabelDefinitionImpl label = sqlChildren(element).filter(SqlLabelDefinitionImpl.class).first();
    String labelName = label == null ? null : label.getName();
    return labelName != null ? labelName : defaultName;
  }

  /** Offers the declarations among the element's SQL children; see the general form. */
  public static boolean processDeclarationsDefault(@NotNull SqlCompositeElement element,
                                                   boolean deep,
                                                   @NotNull SqlScopeProcessor processor,
                                                   @NotNull ResolveState state,
                                                   @Nullable PsiElement lastParent,
                                                   @NotNull PsiElement place) {
    // With beforePlaceOnly false, every SQL child is offered, whatever its position.
    return processDeclarationsDefault(element, sqlChildren(element), deep, processor, state, lastParent, place, false);
  }

  /**
   * Offers the processor each definition among the candidates, and with {@code deep} also the definitions right
   * inside the other candidates (the variables of a DECLARE). With {@code beforePlaceOnly} the walk stops at the
   * candidate the place lies in, so that a name is seen only after it is declared. Then the element's implicit
   * declarations follow. Each definition is offered once. False as soon as the processor stops the walk.
   */
  public static boolean processDeclarationsDefault(@NotNull SqlCompositeElement element,
                                                   @NotNull Iterable<? extends PsiElement> candidates,
                                                   boolean deep,
                                                   @NotNull SqlScopeProcessor processor,
                                                   @NotNull ResolveState state,
                                                   @Nullable PsiElement lastParent,
                                                   @NotNull PsiElement place,
                                                   boolean beforePlaceOnly) {
    // A definition is offered once, even when the candidates yield it more than once.
    Set<PsiElement> offered = new HashSet<>();
    for (PsiElement candidate : candidates) {
      // Identity with lastParent marks the child holding the place; that child and all after it
      // are skipped.
      if (beforePlaceOnly && candidate == lastParent) break;
      if (candidate instanceof SqlDefinition) {
        if (offered.add(candidate) && !processor.execute(candidate, state)) return false;
      }
      else if (deep) {
        // Only one level down; definitions nested deeper are not offered.
        for (SqlDefinition definition : sqlChildren(candidate).filter(SqlDefinition.class)) {
          if (offered.add(definition) && !processor.execute(definition, state)) return false;
        }
      }
    }
    // The provider's declarations take precedence. The SqlCompositeElementImpl call is reached
    // only by elements that do not implement the provider.
    if (element instanceof SqlImplicitDeclarationsProvider) {
      return ((SqlImplicitDeclarationsProvider)element).processImplicitContextDeclarations(processor, state, lastParent, place);
    }
    if (element instanceof SqlCompositeElementImpl) {
      return ((SqlCompositeElementImpl)element).processImplicitContextDeclarations(processor, state, lastParent, place);
    }
    return true;
  }

  /** Lets the visitor visit each SQL child of the element. */
  public static void acceptChildren(@NotNull PsiElement element, @NotNull SqlVisitor visitor) {
    for (PsiElement child : childrenIt(element)) {
      // SQL children take the visitor through their typed accept. Other nodes, such as whitespace,
      // get the platform's accept.
      if (child instanceof SqlElement) ((SqlElement)child).accept(visitor);
      else child.accept(visitor);
    }
  }

  /** The element and its parents up to the file, the file left out. */
  public static @NotNull JBIterable<PsiElement> sqlParents(@Nullable PsiElement element) {
    // The file and everything above it are left out, so a file itself gives nothing.
    return JBIterable.generate(element, PsiElement::getParent).takeWhile(e -> !(e instanceof PsiFile));
  }

  /** Whether the name equals the other regardless of case; always, when the names are not to be compared. */
  public static boolean equalsInsensitiveOrTrue(@Nullable String name, @NotNull String other, boolean compare) {
    // With compare false every name matches; when compared, a null name never matches.
    return !compare || other.equalsIgnoreCase(name);
  }

  /**
   * The type that scopes a name written after it and {@code ::}, as {@code geometry} of {@code geometry::Null}; null
   * when the name has no such type before it.
   */
  public static @Nullable SqlType getScopingType(@Nullable PsiElement place) {
    PsiElement separator = place == null ? null : com.intellij.psi.util.PsiTreeUtil.skipWhitespacesAndCommentsBackward(place);
    // The token just before the place, skipping whitespace and comments, must read exactly ::.
    if (separator == null || !"::".equals(separator.getText())) return null;
    PsiElement type = com.intellij.psi.util.PsiTreeUtil.skipWhitespacesAndCommentsBackward(separator);
    // Only a type element right before :: counts. In x::Null, where x is a plain reference, the
    // result is null.
    return type instanceof com.intellij.sql.psi.SqlTypeElement ? ((com.intellij.sql.psi.SqlTypeElement)type).findSqlType() : null;
  }

  /** The type of the qualifier of the reference; the unknown type when there is none. */
  public static @NotNull SqlType getQualifierType(@Nullable PsiElement place) {
    SqlExpression qualifier = place instanceof SqlReferenceExpression ? ((SqlReferenceExpression)place).getQualifierExpression() : null;
    // Without a qualifier, or for a place that is not a reference, the dialect's unknown type is
    // returned rather than SqlType.UNKNOWN.
    return qualifier != null ? qualifier.getSqlType() : getSqlDialectSafe(place).getTypeSystem().unknownType();
  }

  /** The data sources the names of the element's file resolve in: its console's, then the one chosen for the file. */
  public static @NotNull List<com.intellij.database.model.DasDataSource> getDataSources(@Nullable PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    // An element outside any file has no data sources.
    if (file == null) return List.of();
    com.intellij.openapi.project.Project project = file.getProject();
    // The top-level file is used, so a code fragment takes its host file's console and mapping.
    com.intellij.openapi.vfs.VirtualFile virtualFile = getTopLevelFile(file);
    List<com.intellij.database.model.DasDataSource> result = new java.util.ArrayList<>();
    com.intellij.database.console.JdbcConsole console = com.intellij.database.console.JdbcConsoleProvider.getValidConsole(project, virtualFile);
    com.intellij.database.psi.DbDataSource consoleSource = console == null ? null
      : com.intellij.database.psi.DbPsiFacade.getInstance(project).findDataSource(console.getDataSource().getUniqueId());
    // A console whose data source id the project does not know adds nothing.
    if (consoleSource != null) result.add(consoleSource);
    Object mapping = com.intellij.sql.dialects.SqlResolveMappings.getInstance(project).getMapping(virtualFile);
    // The mapped source is added only when it differs from the console's, so neither appears twice
    // and the console's stays first.
    if (mapping instanceof com.intellij.database.model.DasDataSource && !result.contains(mapping)) {
      result.add((com.intellij.database.model.DasDataSource)mapping);
    }
    return result;
  }
}
