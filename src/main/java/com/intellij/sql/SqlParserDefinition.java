/*
 * Tells the platform how to read SQL: the lexer and parser it builds, which tokens are comments
 * and strings, which PSI class each composite node becomes, and which dialect a new file gets.
 * parseInto reuses the same parser to parse text in a given dialect and move the resulting nodes
 * under an existing tree node.
 */
package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.parser.SqlLexer;
import com.intellij.sql.parser.SqlParser;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlColumnDefinitionImpl;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlTreeElements;
import com.intellij.sql.psi.impl.SqlTypeDefinitionImpl;
import com.intellij.sql.psi.impl.SqlUseDatabaseStatementImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads SQL: the lexer, the parser of statements, clauses and expressions, and the files of SQL in a dialect (the
 * view provider's dialect, else the dialect the project's mappings set for the file, else generic SQL).
 */
public class SqlParserDefinition implements ParserDefinition {
  /**
   * Root node type of every SQL file tree; parseInto also passes it as the root when parsing a
   * fragment.
   */
  public static final IFileElementType FILE = new IFileElementType("SQL_FILE", SqlLanguage.INSTANCE);
  private static final TokenSet COMMENTS = TokenSet.create(SqlTokens.SQL_LINE_COMMENT, SqlTokens.SQL_BLOCK_COMMENT);

  @Override
  public Lexer createLexer(Project project) {
    // This lexer gets a null dialect, unlike the one parseInto builds from its dialect argument.
    return new SqlLexer(null);
  }

  @Override
  public PsiParser createParser(Project project) {
    // The requested root type is passed as both the root and the content type; parseInto passes
    // the file type and a separate content type instead.
    return (root, builder) -> new SqlParser(builder).parse(root, root);
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  public TokenSet getCommentTokens() {
    return COMMENTS;
  }

  @Override
  public TokenSet getStringLiteralElements() {
    return TokenSet.create(SqlTokens.SQL_STRING);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    // Types are compared by identity and the first match wins: the three key definitions share
    // Key, package and routine creation share Create, and any other type falls through to the
    // plain wrapper.
    IElementType type = node.getElementType();
    if (type == SqlCompositeElementTypes.SQL_COLUMN_DEFINITION) return new SqlColumnDefinitionImpl(node);
    if (type == SqlCompositeElementTypes.SQL_TYPE_DEFINITION) return new SqlTypeDefinitionImpl(node);
    if (type == SqlCompositeElementTypes.SQL_VARIABLE_DEFINITION) return new SqlTreeElements.Variable(node);
    if (type == SqlCompositeElementTypes.SQL_RETURNS_CLAUSE) return new SqlTreeElements.TypedDefinition(node);
    if (type == SqlCompositeElementTypes.SQL_CREATE_PACKAGE || type == SqlCompositeElementTypes.SQL_CREATE_ROUTINE) return new SqlTreeElements.Create(node);
    if (type == SqlCompositeElementTypes.SQL_CREATE_TRIGGER) return new SqlTreeElements.CreateTrigger(node);
    if (type == SqlCompositeElementTypes.SQL_USE_DATABASE_STATEMENT) return new SqlUseDatabaseStatementImpl(node);
    if (type == SqlCompositeElementTypes.SQL_PRIMARY_KEY_DEFINITION || type == SqlCompositeElementTypes.SQL_UNIQUE_KEY_DEFINITION ||
        type == SqlCompositeElementTypes.SQL_FOREIGN_KEY_DEFINITION) return new SqlTreeElements.Key(node);
    return new ASTWrapperPsiElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // A view provider whose base language is already a SQL dialect keeps it; otherwise the
    // project's dialect mappings for the file decide.
    Language language = viewProvider.getBaseLanguage();
    if (!(language instanceof SqlLanguageDialect)) {
      language = SqlDialectMappings.getInstance(viewProvider.getManager().getProject()).getMapping(viewProvider.getVirtualFile());
    }
    // The mapping may yield null or a language that is not a dialect, so the check is repeated
    // with generic SQL as the fallback.
    return new SqlFileImpl(viewProvider, language instanceof SqlLanguageDialect ? language : SqlDialects.getGenericDialect());
  }

  /** Parses the text in the dialect as the content type (a list of statements for a file) and adds the nodes to the target. */
  public static void parseInto(@NotNull CompositeElement target, @NotNull CharSequence text, @Nullable Language dialect,
                               @NotNull IElementType content) {
    // The text is parsed as its own tree with a lexer for the dialect; the content type decides
    // what the parser reads under the root.
    ASTNode root = new SqlParser(new PsiBuilderImpl(new SqlParserDefinition(), new SqlLexer(dialect), text), dialect).parse(FILE, content);
    for (ASTNode child = root.getFirstChildNode(); child != null; ) {
      // The next sibling is read before the move, because once the child is detached and appended
      // to the target its siblings are those of the target.
      ASTNode next = child.getTreeNext();
      ((TreeElement)child).rawRemove();
      target.rawAddChildren((TreeElement)child);
      child = next;
    }
  }
}
