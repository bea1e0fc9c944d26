/*
 * Builds a horizontal bar for an event tree view, with three actions on the west side and a filter
 * combo box on the east. The previous and next actions ask the event tree for its neighbouring
 * occurrence and navigate to it. Clear hands off to the caller's runnable. The combo box lists
 * filter names and forwards each selection to the settings manager taken from the trace context.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.icons.AllIcons;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar over the event tree: previous and next event stream, clearing the trace, and the event filter, whose
 * choice is applied to the session and the trees at once.
 */
public class EventsToolbarPanel extends JPanel {
  /**
   * Filled once in the constructor, and its items are plain filter names, so the selected item is
   * exactly the string that setAndApplyFilter receives.
   */
  private final JComboBox<String> myFilterBox = new JComboBox<>();

  public EventsToolbarPanel(@NotNull Project project, @NotNull TraceConsoleProperties properties, @NotNull TraceContext traceContext,
                            @NotNull EventTree eventTree, @NotNull Runnable clearAction, @NotNull Disposable parentDisposable) {
    super(new BorderLayout());
    DefaultActionGroup group = new DefaultActionGroup(
      new AnAction(TraceBundle.message("console.trace.toolbar.prev"), null, AllIcons.Actions.Previous) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          // When the tree reports no earlier occurrence, null is passed and go does nothing, so
          // pressing at the first event is a no-op rather than a wrap or an error.
          go(eventTree.hasPreviousOccurence() ? eventTree.goPreviousOccurence() : null);
        }
      },
      new AnAction(TraceBundle.message("console.trace.toolbar.next"), null, AllIcons.Actions.Next) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          go(eventTree.hasNextOccurence() ? eventTree.goNextOccurence() : null);
        }
      },
      new AnAction(TraceBundle.message("console.trace.toolbar.clear"), null, AllIcons.Actions.GC) {
        @Override
        public void actionPerformed(AnActionEvent e) {
          clearAction.run();
        }
      });
    // The place string identifies this toolbar to the action system, and true lays it out
    // horizontally.
    add(ActionManager.getInstance().createActionToolbar("TraceEventsToolbar", group, true).getComponent(), BorderLayout.WEST);

    TraceSettingsManager settingsManager = traceContext.getTraceSettingsManager();
    List<String> names = new ArrayList<>();
    // The two built-in filters always come first, in this order, ahead of the filters from the
    // settings manager. A stored filter sharing a built-in name would be listed twice.
    names.add(EventFilterState.NULL_FILTER.getName());
    names.add(EventFilterState.ALL_FILTER.getName());
    for (EventFilterState filter : settingsManager.getFilters()) {
      names.add(filter.getName());
    }
    names.forEach(myFilterBox::addItem);
    // Selecting before the listener is added keeps this initial choice from calling
    // setAndApplyFilter. The first addItem already selected the null filter's name, and if the
    // active name is not among the items, JComboBox keeps that selection.
    myFilterBox.setSelectedItem(settingsManager.getActiveFilter().getName());
    // Runs on every selection change, including ones made from code later. The cast holds because
    // every item added above is a String.
    myFilterBox.addActionListener(e -> settingsManager.setAndApplyFilter((String)myFilterBox.getSelectedItem()));
    add(myFilterBox, BorderLayout.EAST);
  }

  /**
   * Accepts null so both step actions can pass their ternary's result straight through.
   * navigate(true) asks for focus to move to the target.
   */
  private static void go(OccurenceNavigator.OccurenceInfo occurence) {
    if (occurence != null) {
      occurence.getNavigateable().navigate(true);
    }
  }
}
