/*
 * Builds SQL PSI elements, and whole read-only SQL files, from plain text for a given dialect and
 * project. Many factories parse their text as a code fragment rooted at a chosen composite element
 * type through createElementFromText. That method takes the fragment's first child and returns
 * null, with a logged error, when the child is not an SqlElement. Other helpers wrap the text in a
 * small query, such as "select " or "select * from ", and walk down the parsed tree to the wanted
 * part. The createROFileFromText overloads build a file on a read-only light virtual file, and
 * isROFile recognises such files as well as dummy holders.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.util.DdlBuilder;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.LanguageFileViewProviders;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.dialects.SqlDialectImplUtilCore;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.intentions.UtilsKt;
import com.intellij.sql.psi.SqlCodeFragment;
import com.intellij.sql.psi.SqlCodeFragmentImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlGroupByClause;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlOrderByClause;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlSelectClause;
import com.intellij.sql.psi.SqlSelectStatement;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTableColumnsList;
import com.intellij.sql.psi.SqlTableExpression;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.stubs.SqlFileElementType;
import com.intellij.testFramework.ReadOnlyLightVirtualFile;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlPsiElementFactory {
  @NotNull
  public static PsiElement createKeyword(@NotNull final SqlLanguageDialect language, @NotNull final Project project, @NotNull final IElementType type, final String text) {
    // The token is created on its own rather than parsed into a file, so these overrides supply
    // its validity, its dialect and its PSI manager directly instead of taking them from a
    // containing tree.
    LeafPsiElement result = new SqlTokenElement(type, text) {
      @Override
      public boolean isValid() {
        return true;
      }

      @NotNull
      @Override
      public SqlLanguageDialect getLanguage() {
        return language;
      }

      @Override
      public PsiManagerEx getManager() {
        return PsiManagerEx.getInstanceEx(project);
      }
    };
    // Marks the node as generated, which CodeEditUtil uses to let the formatter treat it as newly
    // inserted code once it is added to a tree.
    CodeEditUtil.setNodeGenerated(result, true);
    return result;
  }

  @Nullable
  public static SqlTypeElement createDataTypeFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull PsiElement context) {
    return createDataTypeFromText(text, language, context.getProject(), context, false);
  }

  @Nullable
  public static SqlTypeElement createDataTypeFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final Project project, @Nullable PsiElement context, boolean ext) {
    // The ext flag only selects the fragment's root type: SQL_TYPE_ELEMENT_EXT when true, plain
    // SQL_TYPE_ELEMENT otherwise.
    return (SqlTypeElement)createElementFromText(
      text, language, ext ? SqlCompositeElementTypes.SQL_TYPE_ELEMENT_EXT : SqlCompositeElementTypes.SQL_TYPE_ELEMENT, project, context);
  }

  @Nullable
  public static SqlExpression createExpressionFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull PsiElement context) {
    return (SqlExpression)createElementFromText(text, language, SqlCompositeElementTypes.SQL_EXPRESSION, context.getProject(), context);
  }

  @Nullable
  public static SqlExpression createTableAliasFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull PsiElement context) {
    // The alias is parsed inside a FROM clause, so text "emp e" becomes "select * from emp e" and
    // the from expression is returned; a missing query, table expression or FROM clause yields
    // null at that level.
    SqlQueryExpression queryExpression = (SqlQueryExpression)createQueryExpressionFromText("select * from " + text, language, context);
    if (queryExpression == null) return null;
    SqlTableExpression tableExpression = queryExpression.getTableExpression();
    if (tableExpression == null) return null;
    SqlFromClause fromClause = tableExpression.getFromClause();
    if (fromClause == null) return null;
    return fromClause.getFromExpression();
  }

  @Nullable
  public static SqlExpression createColumnAliasFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final PsiElement context) {
    // Text such as "a + 1 as total" becomes "select a + 1 as total"; the first select-list
    // expression is returned, and an empty list gives null from getFirstItem.
    SqlQueryExpression queryExpression = (SqlQueryExpression)createQueryExpressionFromText("select " + text, language, context);
    if (queryExpression == null) return null;
    SqlSelectClause selectClause = queryExpression.getSelectClause();
    if (selectClause == null) return null;
    return ContainerUtil.getFirstItem(selectClause.getExpressions());
  }

  @Nullable
  public static SqlExpression createExpressionFromText(final String text, @NotNull final SqlLanguageDialect language,
                                                       @NotNull final Project project,
                                                       @Nullable PsiElement context) {
    return (SqlExpression)createElementFromText(text, language, SqlCompositeElementTypes.SQL_EXPRESSION, project, context);
  }

  @Nullable
  public static SqlReferenceExpression createReferenceFromText(final String text, @NotNull final SqlLanguageDialect language,
                                                               @NotNull final SqlReferenceElementType type,  @NotNull PsiElement context) {
    return (SqlReferenceExpression)createElementFromText(text, language, type, context.getProject(), context);
  }

  @Nullable
  public static SqlPositionalReference createPositionalReferenceFromText(int position, @NotNull final SqlLanguageDialect language,  @NotNull PsiElement context) {
    // parse a dummy query and take the positional reference out of its ORDER BY clause
    SqlSelectStatement statement = (SqlSelectStatement)createElementFromText(
      "select 1 from dual order by " + position, language, SqlCompositeElementTypes.SQL_STATEMENT, context.getProject(), context);
    // A null statement flows through as null here and in both getChildOfType calls, so a failed
    // parse of, for example, "select 1 from dual order by 2" returns null without extra checks.
    SqlQueryExpression queryExpression = statement != null ? statement.getQueryExpression() : null;
    // getChildOfType looks only at direct children, so the ORDER BY clause must sit directly under
    // the query expression and the positional reference directly under that clause.
    SqlOrderByClause orderBy = PsiTreeUtil.getChildOfType(queryExpression, SqlOrderByClause.class);
    return PsiTreeUtil.getChildOfType(orderBy, SqlPositionalReference.class);
  }

  @Nullable
  public static SqlTableColumnsList createTableColumnListFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final PsiElement context) {
    return (SqlTableColumnsList)createElementFromText(text, language, SqlCompositeElementTypes.SQL_TABLE_COLUMNS_LIST, context.getProject(), context);
  }

  @Nullable
  public static SqlExpression createQueryExpressionFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final PsiElement context) {
    return (SqlExpression)createElementFromText(text, language, SqlCompositeElementTypes.SQL_QUERY_EXPRESSION, context.getProject(), context);
  }

  @Nullable
  public static SqlQueryExpression createQueryExpressionFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final Project project) {
    return (SqlQueryExpression)createElementFromText(text, language, SqlCompositeElementTypes.SQL_QUERY_EXPRESSION, project, null);
  }

  @Nullable
  public static SqlGroupByClause createGroupByClause(String expressions, @NotNull SqlLanguageDialect language, @NotNull Project project) {
    // The clause text comes from a DdlBuilder configured for this project and dialect, then gets a
    // fixed query prefix so it parses in context; expressions "a, b" give a query ending in "group
    // by a, b".
    String text = new DdlBuilder().configureBuilder(project, language).keyword("group by ").plain(expressions).getStatement();
    return UtilsKt.getGroupByClause(createQueryExpressionFromText("select id from foo " + text, language, project));
  }

  @Nullable
  public static SqlStatement createStatementFromText(final String text, @NotNull final SqlLanguageDialect language, @NotNull final Project project, @Nullable PsiElement context) {
    return (SqlStatement)createElementFromText(text, language, SqlCompositeElementTypes.SQL_STATEMENT, project, context);
  }

   @Nullable
  public static SqlIdentifier createIdentifierFromText(@NotNull String text, @NotNull SqlLanguageDialect language, @NotNull Project project) {
    // The "select " prefix makes the text parse as a select-list item; findChildOfType searches
    // all descendants and returns the first SqlIdentifier found, or null if there is none.
    SqlFile psiFile = (SqlFile)PsiFileFactory.getInstance(project).createFileFromText("a.sql", language, "select " + text);
    return PsiTreeUtil.findChildOfType(psiFile, SqlIdentifier.class);
  }

  @NotNull
  public static SqlCodeFragment createFragmentFromText(@NotNull String text, @NotNull SqlLanguageDialect language, @NotNull IElementType type, @NotNull Project project, @Nullable PsiElement context) {
    // The fragment sits on a read-only light virtual file with a single-root view provider, and
    // the given element type becomes the fragment's root, so the same text can be parsed as an
    // expression, a statement, a type and so on.
    ReadOnlyLightVirtualFile file = new ReadOnlyLightVirtualFile("a.sql", language, text);
    FileViewProvider viewProvider = new SingleRootFileViewProvider(PsiManager.getInstance(project), file, false);
    SqlCodeFragmentImpl fragment = new SqlCodeFragmentImpl(viewProvider, language, type, false);
    // Context may be null; when set, it is the element the fragment reports as its surrounding
    // context.
    fragment.setContext(context);
    return fragment;
  }

  @Nullable
  static SqlElement createElementFromText(@NotNull String text, @NotNull SqlLanguageDialect language, @NotNull IElementType type, @NotNull Project project, @Nullable PsiElement context) {
    SqlCodeFragment fragment = createFragmentFromText(text, language, type, project, context);
    // The fragment's first child is expected to be the parsed root of the requested type; callers
    // cast it to the matching interface.
    PsiElement nodes = fragment.getFirstChild();
    if (!(nodes instanceof SqlElement)) {
      // The log line carries the dialect, the source text and whatever node was found, which may
      // be null for empty text.
      SqlDialectImplUtilCore.LOG.error(language + " [" + text + "]: " + nodes);
      return null;
    }
    return (SqlElement)nodes;
  }

  @NotNull
  public static SqlFile createROFileFromText(@NotNull CharSequence text, @NotNull SqlLanguageDialect language, @NotNull Project project, @Nullable Language hostLanguage) {
    // The cast relies on the view provider for an SQL dialect yielding an SqlFile as its PSI for
    // that language.
    return (SqlFile)createROFileFromText(text, (Language)language, project, hostLanguage);
  }

  @NotNull public static PsiFile createROFileFromText(@NotNull CharSequence text, @NotNull Language language, @NotNull Project project, @Nullable Language hostLanguage) {
    return createROFileFromText("a.sql", text, language, project, hostLanguage);
  }

  @NotNull public static SqlFile createROFileFromText(@NotNull String name, @NotNull CharSequence text, @NotNull SqlLanguageDialect language, @NotNull Project project, @Nullable Language hostLanguage) {
    return (SqlFile)createROFileFromText(name, text, (Language)language, project, hostLanguage);
  }

  @NotNull public static PsiFile createROFileFromText(@NotNull String name, @NotNull CharSequence text, @NotNull Language language, @NotNull Project project, @Nullable Language hostLanguage) {
    ReadOnlyLightVirtualFile virtualFile = new ReadOnlyLightVirtualFile(name, language, text);
    // Lifts the file size limit so that large text still gets a full PSI tree instead of being
    // skipped.
    SingleRootFileViewProvider.doNotCheckFileSizeLimit(virtualFile);

    FileViewProvider viewProvider;
    // A language-specific view provider factory is used when the language registers one; otherwise
    // a plain single-root provider is used.
    FileViewProviderFactory factory = LanguageFileViewProviders.INSTANCE.forLanguage(language);
    if (factory != null) {
      viewProvider = factory.createFileViewProvider(virtualFile, language, PsiManager.getInstance(project), false);
    }
    else {
      viewProvider = new SingleRootFileViewProvider(PsiManager.getInstance(project), virtualFile, false);
    }

    PsiFile psiFile = viewProvider.getPsi(language);
    // The error reports the dialect id and the text length rather than the text itself.
    if (psiFile == null) {
      throw new AssertionError("dialect: " + language.getID() + "; text length: " + text.length());
    }
    // The host language is attached as user data only when one is given; otherwise the key stays
    // unset on the new file.
    if (hostLanguage != null) psiFile.putUserData(SqlFileElementType.HOST_LANGUAGE, hostLanguage);
    return psiFile;
  }

  public static boolean isROFile(PsiElement element) {
    // Because && binds tighter than ||, every DummyHolder counts, while an SqlFile counts only
    // when its virtual file is a ReadOnlyLightVirtualFile; any other element gives false.
    return element instanceof DummyHolder || element instanceof SqlFile && ((SqlFile)element).getViewProvider().getVirtualFile() instanceof ReadOnlyLightVirtualFile;
  }

  @NotNull
  public static PsiElement createLeafFromText(Project project, @NotNull SqlLanguageDialect language, @NotNull String text) {
    SqlFile psiFile = (SqlFile)PsiFileFactory.getInstance(project).createFileFromText("a.sql", language, text);
    // getDeepestFirst walks down first children to the first leaf, so text "select 1" yields the
    // select keyword token, and leading whitespace would yield a whitespace leaf instead.
    PsiElement result = PsiTreeUtil.getDeepestFirst(psiFile);
    assert result != null;
    return result;
  }

  @NotNull
  public static PsiElement newLine(Project project) {
    // The parser facade builds a whitespace element holding a single newline, ready to be inserted
    // between other elements.
    PsiElement nl = PsiParserFacade.SERVICE.getInstance(project).createWhiteSpaceFromText("\n");
    assert nl != null;
    return nl;
  }
}
