// Stand-in for the IDE platform's ContributorsBasedGotoByModel: only what this project calls.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.List;

public abstract class ContributorsBasedGotoByModel {
  protected final Project myProject;
  private final List<ChooseByNameContributor> myContributors;

  protected ContributorsBasedGotoByModel(Project project, ChooseByNameContributor[] contributors) {
    myProject = project;
    myContributors = Arrays.asList(contributors);
  }

  public List<ChooseByNameContributor> getContributors() {
    return myContributors;
  }

  public String getElementName(Object element) {
    // Anything but a NavigationItem gives null in this stub, where the platform's model throws an
    // AssertionError.
    return element instanceof NavigationItem item ? item.getName() : null;
  }

  public abstract boolean willOpenEditor();

  public abstract String getCheckBoxName();

  public abstract String getNotInMessage();

  public abstract String getNotFoundMessage();

  public abstract boolean loadInitialCheckBoxState();

  public abstract void saveInitialCheckBoxState(boolean state);

  public abstract String getFullName(Object element);

  public abstract String[] getSeparators();
}
