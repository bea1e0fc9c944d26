/*
 * Provides a base goto-by-name model for database elements, built on the contributors passed in.
 * Choosing a result never opens an editor, there is no check box label, and the "not in" message
 * is empty. The check box state is stored per subclass in the project's properties. Full names
 * come from the first class-aware contributor that can qualify the item, falling back to container
 * text or the bare name. Separators are collected from the contributors on first use and cached.
 */
package com.intellij.database.util;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.gotoByName.ContributorsBasedGotoByModel;
import com.intellij.ide.util.gotoByName.GotoClassModel2;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;

import org.jetbrains.annotations.NotNull;

public abstract class DatabaseGotoModel extends ContributorsBasedGotoByModel {
  private String[] mySeparators;

  protected DatabaseGotoModel(@NotNull Project project, ChooseByNameContributor @NotNull [] contributors) {
    super(project, contributors);
  }

  @Override
  public boolean willOpenEditor() {
    return false;
  }

  @Override
  public String getCheckBoxName() {
    return null;
  }

  @Override
  public @NotNull String getNotInMessage() {
    return "";
  }

  @Override
  public @NotNull String getNotFoundMessage() {
    return IdeBundle.message("label.no.matches.found");
  }

  @Override
  public boolean loadInitialCheckBoxState() {
    // The key includes the concrete subclass name, so each goto model remembers its own check box
    // state.
    return PropertiesComponent.getInstance(myProject).isTrueValue(getCheckBoxStateProp());
  }

  @Override
  public void saveInitialCheckBoxState(boolean state) {
    PropertiesComponent.getInstance(myProject).setValue(getCheckBoxStateProp(), state);
  }

  protected @NotNull String getCheckBoxStateProp() {
    // For a subclass named Tables this gives "DbGoto.Tables.checkBox".
    return "DbGoto." + getClass().getSimpleName() + ".checkBox";
  }

  /**
   * The first GotoClassContributor that returns a non-null qualified name wins. When one is
   * present, the element must be a NavigationItem because of the cast.
   */
  public String getFullName(@NotNull Object element) {
    for (ChooseByNameContributor contributor : getContributors()) {
      if (contributor instanceof GotoClassContributor) {
        String name = ((GotoClassContributor)contributor).getQualifiedName((NavigationItem)element);
        if (name != null) {
          return name;
        }
      }
    }

    if (element instanceof PsiElement) {
      PsiElement psiElement = (PsiElement)element;
      // PSI elements without a qualified name get their container text and name joined by a dot,
      // for example a container "public" and a name "users" give "public.users".
      String containerText = SymbolPresentationUtil.getSymbolContainerText(psiElement);
      return containerText + "." + getElementName(element);
    }

    return getElementName(element);
  }

  public @NotNull String[] getSeparators() {
    // Computed lazily from the contributors on the first call and reused afterwards.
    if (mySeparators == null) {
      mySeparators = GotoClassModel2.getSeparatorsFromContributors(getContributors());
    }
    return mySeparators;
  }
}
