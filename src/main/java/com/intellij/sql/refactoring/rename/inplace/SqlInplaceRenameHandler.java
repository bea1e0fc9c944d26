/*
 * In-editor rename for SQL definitions and for reference expressions that own a name. isAvailable
 * and the static pair isRenameable and getNameElement decide which elements qualify, and
 * SqlRenameHandler uses the same test. createMemberRenamer then builds the nested renamer when the
 * element exposes a name identifier. That renamer checks each new name by quoting it for the
 * element's dialect and reparsing it as a short reference. It enforces the Transact-SQL '@'
 * variable prefix through a popup and limits reference search and text ranges to SQL identifier
 * parts and the file's resolve scope.
 */
package com.intellij.sql.refactoring.rename.inplace;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenameHandler;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenamer;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;
import com.intellij.sql.SqlBundle;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.ObjectUtils;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlInplaceRenameHandler extends MemberInplaceRenameHandler {
  @Override
  protected boolean isAvailable(@Nullable PsiElement element, @NotNull Editor editor, @NotNull PsiFile file) {
    // Declines whenever the editor's in-place rename setting is off, whatever the element.
    if (!editor.getSettings().isVariableInplaceRenameEnabled()) return false;
    return isRenameable(element);
  }

  @Override
  protected @NotNull MemberInplaceRenamer createMemberRenamer(@NotNull PsiElement element,
                                                              @NotNull PsiNameIdentifierOwner elementToRename,
                                                              @NotNull Editor editor) {
    PsiElement identifier = elementToRename.getNameIdentifier();

    // Only elements with a name identifier get the SQL-aware renamer; the others get the generic
    // member renamer from the base handler.
    if (identifier != null) {
      return new MyMemberInplaceRenamer(elementToRename, element, editor);
    }

    return super.createMemberRenamer(element, elementToRename, editor);
  }

  @Nullable
  public static SqlNameElement getNameElement(@Nullable PsiElement name) {
    // Fake definitions from SqlFileImpl yield null before any other check, so they are never
    // renameable.
    if (name instanceof SqlFileImpl.FakeDefinition) return null;
    // Definitions supply their own name element, and anything else starts from null.
    SqlNameElement nameElement = name instanceof SqlDefinition ? ((SqlDefinition)name).getNameElement() : null;
    // A reference expression counts only if it is also a name-identifier owner, and then its
    // identifier serves as the name element.
    if (nameElement == null && name instanceof SqlReferenceExpression && name instanceof PsiNameIdentifierOwner) {
      nameElement = ((SqlReferenceExpression)name).getIdentifier();
    }
    return nameElement;
  }

  /**
   * Renameable means getNameElement finds something: a non-fake definition with a name element, or
   * a reference expression that also owns its name.
   */
  public static boolean isRenameable(@Nullable PsiElement element) {
    return getNameElement(element) != null;
  }

  private static class MyMemberInplaceRenamer extends MemberInplaceRenamer {
    /**
     * Text a new name must start with, or null for no requirement; it is cleared when the user
     * picks 'Rename anyway'.
     */
    private String myForcedPrefix;
    /**
     * Dialect of the element being renamed, used to quote and reparse candidate names in
     * isIdentifier.
     */
    private final SqlLanguageDialectEx myRealLang;

    MyMemberInplaceRenamer(@NotNull PsiNameIdentifierOwner elementToRename, PsiElement substituted, Editor editor) {
      super(elementToRename, substituted, editor);
      myForcedPrefix = getForcedPrefix(elementToRename);
      myRealLang = SqlImplUtil.getSqlDialectSafe(elementToRename);
    }

    /**
     * Used by createInplaceRenamerToRestart to resume editing with the text already typed and the
     * original name.
     */
    private MyMemberInplaceRenamer(@NotNull PsiNamedElement elementToRename, PsiElement substituted, Editor editor, String initialName, String oldName) {
      super(elementToRename, substituted, editor, initialName, oldName);
      myForcedPrefix = getForcedPrefix(elementToRename);
      myRealLang = SqlImplUtil.getSqlDialectSafe(elementToRename);
    }

    // In Transact-SQL dialects variable names must start with '@'
    @Nullable
    private static String getForcedPrefix(@NotNull PsiNamedElement e) {
      // For example, a variable definition in a Transact-SQL dialect gives "@", while any other
      // element or any other dialect gives null.
      final Dbms dbms = SqlImplUtil.getSqlDialectSafe(e).getDbms();
      if (!dbms.isTransactSql()) return null;
      if (e instanceof SqlVariableDefinition) return "@";
      return null;
    }

    @Override
    protected boolean isIdentifier(String newName, Language language) {
      // A null or empty name is never an identifier.
      if (StringUtil.isEmpty(newName)) return false;
      // With a forced prefix of '@', the name 'x' fails here while '@x' goes on to the parse
      // check.
      if (!checkPrefix(newName)) return false;

      SqlReferenceElementType refElementType = SqlCompositeElementTypes.SQL_SHORT_REFERENCE;
      // The name is quoted as the dialect would quote it for the short reference's target kind
      // before parsing.
      String realNewName = myRealLang.quoteIdentifier(myProject, newName, refElementType.getTargetKind());
      // The name is valid only if the quoted text parses, within the renamer's scope, into a
      // reference expression that has an identifier.
      SqlReferenceExpression ref = SqlPsiElementFactory.createReferenceFromText(realNewName, myRealLang, refElementType, myScope);
      return ref != null && ref.getIdentifier() != null;
    }

    private boolean checkPrefix(@NotNull String name) {
      // With no forced prefix, every name passes.
      return myForcedPrefix == null || name.startsWith(myForcedPrefix);
    }

    @Override
    protected PsiElement getNameIdentifier() {
      // When the element sits in the editor's top-level SQL file, checked through PSI context
      // rather than strict parentage, its own name identifier is used directly.
      PsiFile currentFile = PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument());
      currentFile = currentFile == null ? null : SqlImplUtil.getTopLevelSqlFile(currentFile);
      if (currentFile != null && PsiTreeUtil.isContextAncestor(currentFile, myElementToRename, /* strict */ false)) {
        return myElementToRename instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)myElementToRename).getNameIdentifier() : null;
      }

      // Elements outside that file use the base lookup.
      return super.getNameIdentifier();
    }

    @Override
    protected @NotNull TextRange getRangeToRename(@NotNull PsiReference reference) {
      // For SQL reference expressions only the identifier's name part is replaced, shifted into
      // the enclosing element's offsets; for example, name range (1,4) in an identifier starting 4
      // characters into its parent gives (5,8).
      SqlReferenceExpression expression = ObjectUtils.tryCast(reference.getElement(), SqlReferenceExpression.class);
      SqlIdentifier identifier = expression == null ? null : expression.getIdentifier();
      if (identifier != null) {
        //noinspection ConstantConditions
        return identifier.getNameRange().shiftRight(identifier.getStartOffsetInParent());
      }

      // Other references keep the base range.
      return super.getRangeToRename(reference);
    }

    @Override
    protected @NotNull TextRange getRangeToRename(@NotNull PsiElement e) {
      PsiElement expression = e;
      // A reference expression is narrowed to its identifier so the same name-range shift applies,
      // and other elements are used as given.
      if (e instanceof SqlReferenceExpression) {
        expression = ((SqlReferenceExpression)e).getIdentifier();
      }

      // Non-identifiers, including reference expressions without an identifier, fall back to the
      // base range.
      SqlIdentifier identifier = ObjectUtils.tryCast(expression, SqlIdentifier.class);
      if (identifier != null) {
        //noinspection ConstantConditions
        return identifier.getNameRange().shiftRight(identifier.getStartOffsetInParent());
      }

      return super.getRangeToRename(e);
    }

    @NotNull
    @Override
    protected VariableInplaceRenamer createInplaceRenamerToRestart(PsiNamedElement variable, Editor editor, String initialName) {
      // A restart keeps the substituted element and the original name, so the resumed session
      // still renames the same target.
      return new MyMemberInplaceRenamer(variable, getSubstituted(), editor, initialName, myOldName);
    }

    @Override
    protected void performOnInvalidIdentifier(String newName, LinkedHashSet<String> nameSuggestions) {
      // Only a typed name missing the forced prefix gets the popup; a null typed name or any other
      // invalid name takes the base handling.
      if (myInsertedName != null && !checkPrefix(myInsertedName)) {
        PsiNamedElement variable = getVariable();
        if (variable != null) {
          // The caret is moved back to the variable's name before the user is asked.
          int offset = variable.getTextOffset();
          restoreCaretOffset(offset);
          // In unit-test mode no popup is shown and the method returns here.
          if (ApplicationManager.getApplication().isUnitTestMode()) return;
          String cont = "Continue editing";
          String cancel = "Cancel";
          String ignore = "Rename anyway";
          // The title is filled with the required prefix, and the options are continue, cancel and
          // rename anyway.
          BaseListPopupStep<String> step = new BaseListPopupStep<String>(SqlBundle.message("popup.title.identifier.should.start.with", myForcedPrefix),
                                                                         cont, cancel, ignore) {
            @Override
            public PopupStep<?> onChosen(String selectedValue, boolean finalChoice) {
              // Choosing 'Rename anyway' drops the prefix, so later prefix checks in this renamer
              // accept the name.
              if (selectedValue.equals(ignore)) {
                myForcedPrefix = null;
              }
              // Continue starts a fresh in-place session seeded with the typed name; every other
              // choice passes that name to performRefactoringRename.
              if (selectedValue.equals(cont)) {
                createInplaceRenamerToRestart(variable, myEditor, myInsertedName).performInplaceRefactoring(myNameSuggestions);
              }
              else {
                performRefactoringRename(myInsertedName, myMarkAction);
              }
              return FINAL_CHOICE;
            }

            @Override
            public boolean isMnemonicsNavigationEnabled() {
              return true;
            }
          };
          // The first option, continue editing, is preselected.
          step.setDefaultOptionIndex(0);
          JBPopupFactory.getInstance().createListPopup(step).showInBestPositionFor(myEditor);
        }
      }
      else {
        super.performOnInvalidIdentifier(newName, nameSuggestions);
      }
    }

    @Override
    protected boolean acceptReference(PsiReference reference) {
      PsiElement element = reference.getElement();

      String referenceText;
      // The reference text comes from the name of a reference expression or identifier, and
      // otherwise from the raw text under the reference's range.
      if (element instanceof SqlReferenceExpression) {
        referenceText = ((SqlReferenceExpression)element).getName();
      }
      else if (element instanceof SqlIdentifier) {
        referenceText = ((SqlIdentifier)element).getName();
      }
      else {
        TextRange textRange = reference.getRangeInElement();
        referenceText = textRange.substring(element.getText());
      }

      // Only references whose text matches the element's current name, ignoring case, are
      // included; for example, 'Emp' is accepted for an element named 'EMP'.
      return Comparing.strEqual(referenceText, myElementToRename.getName(), false);
    }

    @Override
    protected SearchScope getReferencesSearchScope(VirtualFile file) {
      // References are searched within the resolve scope of the editor's SQL file, and the base
      // scope for the file is used when that scope is null.
      PsiElement scope = SqlImplUtil.getResolveScope(PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument()));
      return scope != null ? new LocalSearchScope(scope) : super.getReferencesSearchScope(file);
    }
  }
}
