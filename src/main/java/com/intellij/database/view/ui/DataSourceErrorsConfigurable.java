/*
 * Renders every collected problem of the side panel items as read-only HTML and keeps their total,
 * which the page's display name shows. Each problemsChanged call rebuilds the text and the count,
 * pushes the text into the pane when one exists and then runs the callback given at construction.
 * The pane is made lazily with the latest text and dropped when UI resources are disposed, so a
 * later createComponent shows the current text.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.dataSource.validation.DataSourceProblemsCollector;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import org.jetbrains.annotations.NotNull;

/**
 * The page of all problems of the data sources and drivers: one line for each, under the name of what it is of. Its name
 * counts them.
 */
class DataSourceErrorsConfigurable implements Configurable, DataSourceProblemsCollector.Listener<SidePanelItem<?, ?>> {
  private final DatabaseConfigEditorImpl myEditor;
  private final Runnable myOnChange;
  private JEditorPane myPane;
  private String myText = "";
  private int myCount;

  DataSourceErrorsConfigurable(@NotNull DatabaseConfigEditorImpl editor, @NotNull Runnable onChange) {
    myEditor = editor;
    myOnChange = onChange;
  }

  @Override
  public void problemsChanged(@NotNull DataSourceProblemsCollector<? extends SidePanelItem<?, ?>> collector) {
    StringBuilder sb = new StringBuilder("<html><body>");
    int count = 0;
    for (Map.Entry<? extends SidePanelItem<?, ?>, List<DataSourceProblem>> entry : collector.getAllProblems().entrySet()) {
      for (DataSourceProblem problem : entry.getValue()) {
        count++;
        // The item name is escaped for HTML and tags are stripped from the problem text, so "use
        // <i>x</i>" is shown as "use x".
        sb.append("<b>").append(StringUtil.escapeXmlEntities(entry.getKey().getName())).append("</b>: ")
          .append(problem.getText().plainText.replaceAll("<[^>]*>", "")).append("<br>");
      }
    }
    myText = sb.append("</body></html>").toString();
    myCount = count;
    if (myPane != null) myPane.setText(myText);
    myOnChange.run();
  }

  /** How many problems there are. */
  int getProblemCount() {
    return myCount;
  }

  @Override
  public String getDisplayName() {
    return myCount == 0 ? DatabaseBundle.message("DataSourceErrorsConfigurable.no.problems")
                        : DatabaseBundle.message("DataSourceErrorsConfigurable.problems", myCount);
  }

  @Override
  public JComponent createComponent() {
    if (myPane == null) {
      myPane = new JEditorPane("text/html", myText);
      myPane.setEditable(false);
    }
    return myPane;
  }

  @Override
  public boolean isModified() {
    // Nothing here is edited, so the page is never modified and apply does nothing.
    return false;
  }

  @Override
  public void apply() {
  }

  @Override
  public void disposeUIResources() {
    myPane = null;
  }
}
