package com.intellij.database.dbimport.ui.tree;

import com.intellij.database.dbimport.ImportUtil;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses where imported rows go among the project's data sources that can take them. The only candidate is taken
 * without asking; with more, a list is shown (nothing is chosen without a display).
 */
public class ImportTargetChooser {
  private final Project myProject;
  private final DbElement myProducer;

  public ImportTargetChooser(@NotNull Project project, @Nullable DbElement producer) {
    myProject = project;
    myProducer = producer;
  }

  /** The chosen target, or null when there is none or the choice was cancelled. */
  public @Nullable DbElement choose(@NotNull String title) {
    List<DbElement> candidates = getCandidates();
    // A single candidate is taken without asking, even without a display.
    if (candidates.size() == 1) return candidates.get(0);
    // Without a display no dialog can be shown, so several candidates give null.
    if (candidates.isEmpty() || GraphicsEnvironment.isHeadless()) return null;
    JList<DbElement> list = new JList<>(candidates.toArray(new DbElement[0]));
    // The first candidate is preselected, so OK without a click still gives one.
    list.setSelectedIndex(0);
    int answer = JOptionPane.showConfirmDialog(null, new JScrollPane(list), title, JOptionPane.OK_CANCEL_OPTION);
    // Cancel, closing the dialog, or OK with nothing selected gives null.
    return answer == JOptionPane.OK_OPTION ? list.getSelectedValue() : null;
  }

  @NotNull List<DbElement> getCandidates() {
    List<DbElement> result = new ArrayList<>();
    for (DbDataSource source : DbPsiFacade.getInstance(myProject).getDataSources()) {
      // The producer itself is never offered; it is compared by identity.
      if (source != myProducer && ImportUtil.canBeConsumerFast(source)) result.add(source);
    }
    return result;
  }
}
