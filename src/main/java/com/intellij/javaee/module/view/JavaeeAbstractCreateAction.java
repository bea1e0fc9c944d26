package com.intellij.javaee.module.view;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import javax.swing.Icon;

/**
 * An action that creates a Java EE element of type T in the facet of type F of the selected module,
 * in the package of the selected directory.
 */
public abstract class JavaeeAbstractCreateAction<T, F> extends AnAction {
  /**
   * The facet type looked up in the selected module when the action runs.
   */
  private final FacetTypeId<F> myFacetTypeId;

  protected JavaeeAbstractCreateAction(String text, String description, Icon icon, FacetTypeId<F> facetTypeId) {
    super(text, description, icon);
    myFacetTypeId = facetTypeId;
  }

  protected abstract boolean isActive(AnActionEvent e);

  /** Creates the element, or gives null when nothing was created. */
  protected abstract T createElement(F facet, String packageName, PsiDirectory firstDirectory);

  protected abstract void showAndSelect(F facet, T element);

  /**
   * Enabled and visible are always set together, so the action is either usable or hidden, never
   * greyed out.
   */
  @Override
  public void update(AnActionEvent e) {
    final boolean active = isActive(e);
    e.getPresentation().setEnabled(active);
    e.getPresentation().setVisible(active);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // Without a facet of this type in the selected module, the action does nothing.
    final F facet = getFacet(e);
    if (facet == null) return;
    // When no directory is selected, the package name is "" and createElement gets a null
    // directory.
    final PsiDirectory directory = getDirectory(e.getDataContext());
    final PsiPackage psiPackage = directory == null ? null : JavaDirectoryService.getInstance().getPackage(directory);
    // A directory outside any package also gives "".
    final T element = createElement(facet, psiPackage == null ? "" : psiPackage.getQualifiedName(), directory);
    // A null result means nothing was created, so nothing is shown or selected.
    if (element != null) {
      showAndSelect(facet, element);
    }
  }

  /** The facet of this action's type in the selected module, or null. */
  protected F getFacet(AnActionEvent e) {
    // The module comes from the event's data context; with no module there is no facet.
    final Module module = e.getData(LangDataKeys.MODULE);
    return module == null ? null : FacetManager.getInstance(module).getFacetByType(myFacetTypeId);
  }

  /** Whether the selected directory is in a source root that is not a test one. */
  protected static boolean isInProductionSourceRoot(DataContext dataContext) {
    final PsiDirectory directory = getDirectory(dataContext);
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (directory == null || project == null) return false;
    // Test sources also count as source content, so both checks are needed to leave them out.
    final ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return index.isInSourceContent(directory.getVirtualFile()) && !index.isInTestSourceContent(directory.getVirtualFile());
  }

  /** The descriptor root of the web facet, or null when it has no web.xml. */
  protected static WebApp getWebApp(WebFacet facet) {
    return facet.getRoot();
  }

  /**
   * Only a selected directory counts; any other selected element gives null.
   */
  private static PsiDirectory getDirectory(DataContext dataContext) {
    final PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    return element instanceof PsiDirectory ? (PsiDirectory)element : null;
  }
}
