package com.intellij.database.dataSource.ui;

import com.intellij.database.dbimport.ui.tree.DatabaseChooseByNamePanel;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Asks the user for one database object among those the contributor offers, starting from a typed name. */
public class DatabaseTargetChooser {
  private final Project myProject;
  private final String myInitialText;
  private final DatabaseChooseByNamePanel.DatabaseChooseByNameContributor myContributor;

  public DatabaseTargetChooser(@Nullable Project project, @NotNull String initialText,
                               @NotNull DatabaseChooseByNamePanel.DatabaseChooseByNameContributor contributor) {
    myProject = project;
    myInitialText = initialText;
    myContributor = contributor;
  }

  /** The chosen object, or null when there is nothing to choose or the user cancels. */
  public @Nullable DbElement choose(@NotNull String title) {
    // Without a project nothing is shown and null is returned.
    if (myProject == null) return null;
    List<DbElement> elements = myContributor.getElements(myProject);
    if (elements.isEmpty()) return null;
    String[] names = elements.stream().map(DbElement::getName).toArray(String[]::new);
    // The name equal to the initial text is preselected, or the first name when none matches
    // (indexOf gives -1). With duplicate names the first match wins.
    int initial = Math.max(0, List.of(names).indexOf(myInitialText));
    // names are in the same order as elements, so the returned index picks the element; a negative
    // result means the dialog was cancelled.
    int chosen = Messages.showChooseDialog(myProject, title, title, null, names, names[initial]);
    return chosen < 0 ? null : elements.get(chosen);
  }
}
