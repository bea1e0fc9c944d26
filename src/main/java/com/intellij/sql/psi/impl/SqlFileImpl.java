package com.intellij.sql.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A file of SQL in one dialect; its children are what the SQL parser made of its text.
 */
public class SqlFileImpl extends CompositePsiElement implements SqlFile {
  /**
   * A definition the file makes up for names no code declares, so that they resolve to something; it has no name
   * written anywhere and cannot be renamed.
   */
  public abstract static class FakeDefinition extends SqlImplicitTargetBase implements SqlDefinition {
    protected FakeDefinition(@NotNull PsiElement context) {
      super(context);
    }

    @Override
    public @Nullable SqlNameElement getNameElement() {
      return null;
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlElement(this);
    }

    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      // Fake definitions offer nothing, so resolving within them finds no declarations.
      return true;
    }
  }

  /** One root type a dialect, not a new one a file: element types are registered for good. */
  private static final Map<Language, IFileElementType> ourFileTypes = new ConcurrentHashMap<>();

  private final FileViewProvider myViewProvider;
  private final Language myLanguage;

  public SqlFileImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    // All files of one language share the root type made for the first of them.
    super(ourFileTypes.computeIfAbsent(language, l -> new IFileElementType("SQL_FILE", l)));
    myViewProvider = viewProvider;
    myLanguage = language;
    // Parsing runs last in the constructor, after the fields are set, so the tree exists as soon
    // as the file does.
    com.intellij.sql.SqlParserDefinition.parseInto(this, viewProvider.getContents(), language, getElementType());
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElement(this);
  }

  @Override
  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public PsiDirectory getParent() {
    return null;
  }

  @Override
  public com.intellij.psi.PsiFile getContainingFile() {
    return this;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * The file offers the objects its statements define (CREATE TABLE ...) to the names in it, and the variables its
   * DECLARE statements before the name define, as a batch does in a script with no GO.
   */
  @Override
  public boolean processDeclarations(@NotNull com.intellij.psi.scope.PsiScopeProcessor processor, @NotNull ResolveState state,
                                     PsiElement lastParent, @NotNull PsiElement place) {
    boolean before = true;
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // before turns false at the statement holding the place and stays false. For example, in
      // DECLARE @a; SELECT @a; DECLARE @b, only @a is offered to the SELECT.
      before &= child != lastParent;
      // A definition is offered even when it is written after the place, so a table created later
      // in the file still resolves.
      if (child instanceof SqlDefinition && !processor.execute(child, state)) return false;
      // Only the direct children of a DECLARE are looked at, and only when it comes before the
      // place. A DECLARE that holds the place is left out.
      for (PsiElement variable = before && child instanceof SqlDeclareStatement ? child.getFirstChild() : null; variable != null; variable = variable.getNextSibling()) {
        if (variable instanceof SqlDefinition && !processor.execute(variable, state)) return false;
      }
    }
    return true;
  }

  private String myName;

  @Override
  public String getName() {
    // A name set with setName takes precedence over the virtual file's name. With no virtual file
    // the name is empty.
    if (myName != null) return myName;
    return myViewProvider.getVirtualFile() == null ? "" : myViewProvider.getVirtualFile().getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) {
    // Only the stored name changes; the virtual file is not renamed.
    myName = name;
    return this;
  }
}
