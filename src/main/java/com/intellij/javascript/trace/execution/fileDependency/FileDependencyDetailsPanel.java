package com.intellij.javascript.trace.execution.fileDependency;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.TraceContext;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The details beside the file dependency graph: a selected file with the events it was used in, or a selected
 * dependency with its calls and how often each happened.
 */
public class FileDependencyDetailsPanel extends JPanel {
  /**
   * Starts with the nothing-selected text; each display call replaces the whole text, so node and
   * edge details never mix.
   */
  private final JLabel myDetails = new JLabel(TraceBundle.message("fileDependency.details.nothingSelected"));

  public FileDependencyDetailsPanel(@NotNull TraceContext traceContext, @NotNull JPanel detailPanel, @NotNull JPanel toolbarPanel) {
    super(new BorderLayout());
    add(myDetails, BorderLayout.NORTH);
  }

  public void displayNodeDetails(@NotNull String streamId, @NotNull FileNode node) {
    myDetails.setText(TraceBundle.message("fileDependency.details.node", node.getUrl(), node.getEvents().size()));
  }

  public void displayEdgeDetails(@NotNull String streamId, @NotNull RuntimeDependencyEdge edge) {
    // The leading html tag makes the label render the line breaks below. Each call gets one line,
    // with its hits summed over all events.
    StringBuilder text = new StringBuilder("<html>").append(edge.getSource().getUrl()).append(" &rarr; ").append(edge.getTarget().getUrl());
    for (FunctionCombination combination : edge.getFunctionCombinations()) {
      text.append("<br>").append(TraceBundle.message("fileDependency.details.calls", combination, combination.getHitCount()));
    }
    myDetails.setText(text.append("</html>").toString());
  }
}
