package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.QlModelProvider;
import com.intellij.jpa.ql.parser.QlParser;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A query file; its parameters ({@code :name} or {@code ?1}) are declared by the query itself.
 */
public class QlFileImpl extends QlCompositeElementImpl implements QlFile {
  private static final ExtensionPointName<QlModelProvider> MODEL_PROVIDERS = ExtensionPointName.create("com.intellij.jpa.qlModelProvider");

  private final FileViewProvider myViewProvider;
  private final JpqlLanguage myLanguage;
  private final String myText;

  /** Parses the view provider's text in the language. */
  public QlFileImpl(@NotNull FileViewProvider viewProvider, @NotNull JpqlLanguage language) {
    myViewProvider = viewProvider;
    myLanguage = language;
    // The text is read once. getText and getTextRange answer from this copy, not from the view
    // provider's current contents.
    myText = viewProvider.getContents().toString();
    // This runs after the fields are set, so the file already has its text and language when the
    // parser builds the tree under it.
    new QlParser(myText, language).parse(this);
  }

  /**
   * The model the query is read against: the one given with the file (an editor of a query puts it there), else the
   * first one a model provider gives.
   */
  @Override
  public QlModel getQlModel() {
    // A model put on the file wins. Otherwise providers are asked in registration order and the
    // first non-null answer is used; with none, the result is null.
    final QlModel model = getUserData(PERSISTENCE_MODEL_KEY);
    if (model != null) return model;
    for (QlModelProvider provider : MODEL_PROVIDERS.getExtensionList()) {
      final QlModel provided = provider.getQlModel(this);
      if (provided != null) return provided;
    }
    return null;
  }

  /** One definition per parameter name ({@code name} for {@code :name}, {@code 1} for {@code ?1}), in text order. */
  @Override
  public Map<String, PsiElement> getParameterDeclarations() {
    final Map<String, PsiElement> result = new LinkedHashMap<>();
    accept(new QlRecursiveVisitor() {
      @Override
      public void visitInputParameter(@NotNull QlInputParameter parameter) {
        // The name is the last child. A parameter with a single child, a bare colon or question
        // mark, has no name and is skipped.
        final PsiElement name = parameter.getLastChild();
        if (name != null && name != parameter.getFirstChild()) {
          // Later uses of a name keep the first definition, so ":id ... :id ... ?1" yields two
          // keys, "id" and "1". Keys are compared with case.
          result.computeIfAbsent(name.getText(), ParameterDefinition::new);
        }
      }
    });
    return result;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // getParameterDeclarations depends on this dispatch: a query visitor takes the file as an
    // element, and other visitors take it as a file.
    if (visitor instanceof QlVisitor) visitor.visitElement(this);
    else visitor.visitFile(this);
  }

  @Override
  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, myText.length());
  }

  @Override
  public PsiDirectory getParent() {
    return null;
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public FileType getFileType() {
    return myLanguage.getAssociatedFileType();
  }

  @Override
  public @NotNull String getName() {
    final VirtualFile file = getVirtualFile();
    // A file with no virtual file still gets a name, built from the file type's default extension.
    return file == null ? "query." + getFileType().getDefaultExtension() : file.getName();
  }

  /** Whether the query is read as Hibernate's dialect. */
  public boolean isHibernate() {
    return myLanguage == JpqlLanguage.HQL;
  }

  /**
   * The declaration of one query parameter: the element its usages resolve to.
   */
  public static class ParameterDefinition implements PsiElement {
    private final String myName;

    public ParameterDefinition(@NotNull String name) {
      myName = name;
    }

    public @NotNull String getName() {
      return myName;
    }

    @Override
    public String getText() {
      return myName;
    }
  }
}
