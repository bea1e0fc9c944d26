/*
 * A SQL code fragment built as a composite tree node that also acts as its own file. The
 * constructor parses the provider's text into itself, file-level queries go to the view provider,
 * and name resolution looks through the settable context. Validity follows that context, so the
 * fragment stops being valid once its context does.
 */
package com.intellij.sql.psi;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A code fragment holding the text of its view provider, read as one element of the given type: what the SQL parser
 * makes of the text are its children.
 */
public class SqlCodeFragmentImpl extends CompositePsiElement implements SqlCodeFragment {
  /**
   * One file element type per language, made on first use and shared by every fragment of that
   * language, so fragments do not each create a new registered type.
   */
  private static final Map<Language, IFileElementType> ourFragmentTypes = new ConcurrentHashMap<>();

  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private final IElementType myContentType;
  private final boolean myPhysical;
  private PsiElement myContext;

  public SqlCodeFragmentImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language, @NotNull IElementType contentType, boolean physical) {
    super(fragmentType(language));
    myViewProvider = viewProvider;
    myLanguage = language;
    myContentType = contentType;
    myPhysical = physical;
    // Parsing runs last, after every field is set, and adds what it reads of the text as children
    // of this element.
    com.intellij.sql.SqlParserDefinition.parseInto(this, viewProvider.getContents(), language, contentType);
  }

  private static @NotNull IFileElementType fragmentType(@NotNull Language language) {
    return ourFragmentTypes.computeIfAbsent(language, l -> new IFileElementType("SQL_CODE_FRAGMENT", l));
  }

  /** The type of element the text is to be read as. */
  public @NotNull IElementType getContentElementType() {
    return myContentType;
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
    // A fragment lives in no directory.
    return null;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }

  @Override
  public void setContext(@Nullable PsiElement context) {
    myContext = context;
  }

  @Override
  public boolean isPhysical() {
    return myPhysical;
  }

  @Override
  public boolean isValid() {
    return myContext == null || myContext.isValid();
  }

  @Override
  public com.intellij.psi.PsiFile getContainingFile() {
    // The fragment stands as its own file, so its children find it as their containing file.
    return this;
  }
}
