/*
 * Shows the resource classes passed in at construction as the first column of a finder panel. The
 * list is filtered again each time its items are built, so entries whose PSI is no longer valid
 * are dropped. A row's text is the class name, or in the resources view the quoted path value
 * followed by the class name. Every row can be expanded, and selecting one opens an
 * RSHttpMethodFinderRecursivePanel for that class. getFilteredMethods is a static helper that
 * keeps methods not found in library files.
 */
package com.intellij.ws.rest.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.ws.rest.model.jam.RSHttpMethod;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The first column of the REST view: the resource classes. A class's HTTP methods open in the next column. In the
 * resources view the rows show paths first.
 */
public class RSViewFinderRecursivePanel extends FinderRecursivePanel<RSJamPsiClassPath> {
  private final List<RSJamPsiClassPath> myPaths;
  private final boolean myShowResourcesView;

  public RSViewFinderRecursivePanel(Project project, List<RSJamPsiClassPath> paths, boolean showResourcesView) {
    super(project, null, RSViewFinderRecursivePanel.class.getName());
    myPaths = paths;
    myShowResourcesView = showResourcesView;
  }

  public boolean isShowResourcesView() {
    return myShowResourcesView;
  }

  /** The methods the view lists: those of the project's own code, not the ones inherited from library classes. */
  public static List<RSHttpMethod> getFilteredMethods(List<RSHttpMethod> methods, Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    List<RSHttpMethod> result = new ArrayList<>();
    for (RSHttpMethod method : methods) {
      // A method whose element has no virtual file is kept, as is any method the index does not
      // place in a library.
      VirtualFile file = PsiUtilCore.getVirtualFile(method.getPsiElement());
      if (file == null || !index.isInLibrary(file)) result.add(method);
    }
    return result;
  }

  @Override
  protected @NotNull List<RSJamPsiClassPath> getListItems() {
    List<RSJamPsiClassPath> valid = new ArrayList<>();
    for (RSJamPsiClassPath path : myPaths) {
      // Validity is checked on every call, so a class deleted after the list was captured drops
      // out without rebuilding the list.
      if (path.isPsiValid()) valid.add(path);
    }
    return valid;
  }

  @Override
  protected @NotNull String getItemText(@NotNull RSJamPsiClassPath path) {
    String name = path.getPsiElement().getName();
    String value = path.getResourceValue();
    // Example: a value /users on class UserResource shows as "/users" (UserResource) in the
    // resources view; otherwise, or when the class has no path value, the row shows just
    // UserResource, and a nameless class shows an empty string.
    if (!myShowResourcesView || value == null) return name == null ? "" : name;
    return "\"" + value + "\"" + (name == null ? "" : " (" + name + ")");
  }

  @Override
  protected boolean hasChildren(@NotNull RSJamPsiClassPath path) {
    // Always true, so any class row can be opened, even one whose method column turns out empty.
    return true;
  }

  @Override
  protected JComponent createRightComponent(@NotNull RSJamPsiClassPath path) {
    return new RSHttpMethodFinderRecursivePanel(this, path);
  }
}
