// Stand-in for the IDE platform's VariableInplaceRenamer: only what this project calls. The in-place editing session
// (template, highlighting, undo) is the platform's; here a rename gives the new name to the references the search scope
// holds to the element, then to the element, as the platform's rename does.
package com.intellij.refactoring.rename.inplace;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;

/**
 * No in-place editing session is run here. Calling finish with a name renames the references the
 * search scope finds and then the element itself.
 */
public class VariableInplaceRenamer {
  protected final Project myProject;
  protected final Editor myEditor;
  protected PsiNamedElement myElementToRename;
  protected final PsiElement myScope;
  protected String myOldName;
  protected String myInitialName;
  protected String myInsertedName;
  protected LinkedHashSet<String> myNameSuggestions;
  protected Object myMarkAction;

  public VariableInplaceRenamer(@NotNull PsiNamedElement elementToRename, @NotNull Editor editor, @NotNull Project project,
                                @Nullable String initialName, @Nullable String oldName) {
    myElementToRename = elementToRename;
    myEditor = editor;
    myProject = project;
    myScope = elementToRename.getContainingFile();
    myInitialName = initialName;
    myOldName = oldName != null ? oldName : elementToRename.getName();
  }

  public @Nullable PsiNamedElement getVariable() {
    return myElementToRename;
  }

  /**
   * Any non-empty name counts as valid here, whereas the platform asks the language's names
   * validator.
   */
  protected boolean isIdentifier(String newName, Language language) {
    return newName != null && !newName.isEmpty();
  }

  protected PsiElement getNameIdentifier() {
    return myElementToRename instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)myElementToRename).getNameIdentifier() : null;
  }

  protected @NotNull TextRange getRangeToRename(@NotNull PsiReference reference) {
    return reference.getRangeInElement();
  }

  protected @NotNull TextRange getRangeToRename(@NotNull PsiElement element) {
    return new TextRange(0, element.getTextLength());
  }

  protected boolean acceptReference(PsiReference reference) {
    return true;
  }

  /**
   * The search stays within the element's own file here, whereas the platform searches the whole
   * project for a file in its content.
   */
  protected SearchScope getReferencesSearchScope(VirtualFile file) {
    return new com.intellij.psi.search.LocalSearchScope(myElementToRename.getContainingFile());
  }

  protected void restoreCaretOffset(int offset) {
    myEditor.getCaretModel().moveToOffset(offset);
  }

  protected @NotNull VariableInplaceRenamer createInplaceRenamerToRestart(PsiNamedElement variable, Editor editor, String initialName) {
    return new VariableInplaceRenamer(variable, editor, myProject, initialName, myOldName);
  }

  /**
   * Only the suggestions are stored and true is returned; the platform starts a template session
   * on the editor instead.
   */
  public boolean performInplaceRefactoring(@Nullable LinkedHashSet<String> nameSuggestions) {
    myNameSuggestions = nameSuggestions;
    return true;
  }

  /** Ends the session with the name typed: the element is renamed when the name is an identifier. */
  public void finish(@NotNull String newName) {
    myInsertedName = newName;
    if (isIdentifier(newName, myElementToRename.getLanguage())) performRefactoringRename(newName, myMarkAction);
    else performOnInvalidIdentifier(newName, myNameSuggestions);
  }

  protected void performRefactoringRename(String newName, Object markAction) {
    com.intellij.psi.PsiFile file = myElementToRename.getContainingFile();
    java.util.List<PsiReference> references = new java.util.ArrayList<>();
    for (PsiReference reference : com.intellij.psi.search.searches.ReferencesSearch.search(myElementToRename, getReferencesSearchScope(file == null ? null : file.getVirtualFile()))) {
      if (acceptReference(reference)) references.add(reference);
    }
    for (PsiReference reference : references) reference.handleElementRename(newName);
    myElementToRename.setName(newName);
  }

  /**
   * Nothing happens here, whereas the platform shows a prompt offering to continue editing the
   * name.
   */
  protected void performOnInvalidIdentifier(String newName, LinkedHashSet<String> nameSuggestions) {
  }
}
