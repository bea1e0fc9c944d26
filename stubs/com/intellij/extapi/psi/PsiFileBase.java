// Stand-in for the IDE platform's PsiFileBase: only what this project calls; the file's tree is parsed from its view
// provider's text by the parser definition registered for its language.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileBase extends PsiFileImpl {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private IElementType myFileElementType;
  private IElementType myContentElementType;
  private FileElement myTree;

  /**
   * The platform takes both element types from the parser definition here, but this stub sets
   * neither, so init must run before getNode.
   */
  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  protected void init(@NotNull IElementType fileElementType, @NotNull IElementType contentElementType) {
    myFileElementType = fileElementType;
    myContentElementType = contentElementType;
    setContentElementType(contentElementType);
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
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public ASTNode getNode() {
    if (myTree == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
      CharSequence text = myViewProvider.getContents();
      FileElement tree = new FileElement(myFileElementType, node -> this);
      // The lexer and parser get a null project here.
      PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(null), text);
      tree.rawAddChildren((com.intellij.psi.impl.source.tree.TreeElement)definition.createParser(null).parse(myContentElementType, builder));
      myTree = tree;
    }
    return myTree;
  }
}
