/*
 * Builds the editor for one event filter: a label and a text field for the name, and below them a
 * list of the filter's conditions. Every edit in the field writes the new name into the filter and
 * passes it to the listener. The label is not tied to the field and changes only when
 * updateNameLabel is called. The condition list is filled once, so later changes to the conditions
 * do not show.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

/**
 * Details of one event filter in the trace settings: its name, edited in place and reported to the filter list,
 * and its conditions.
 */
class EventFilterPanel extends JPanel {
  private final EventFilterState myFilter;
  private final JLabel myNameLabel = new JLabel();

  EventFilterPanel(@NotNull EventFilterState filter, @NotNull Consumer<String> nameListener) {
    super(new BorderLayout());
    myFilter = filter;
    JTextField nameField = new JTextField(filter.getName());
    // All three document callbacks share one handler, so typing, deleting and attribute changes
    // each store the name; clearing the field stores an empty string.
    nameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        nameChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        nameChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        nameChanged();
      }

      private void nameChanged() {
        // The filter is written before the listener runs, so a listener that reads the filter back
        // sees the new name.
        myFilter.setName(nameField.getText());
        nameListener.consume(nameField.getText());
      }
    });
    DefaultListModel<String> conditions = new DefaultListModel<>();
    for (EventFilterConditionState condition : filter.getEventFilterConditions()) {
      // Each row is the condition's type name, a colon and its value; a condition of type File
      // with value app.js shows as "File: app.js".
      conditions.addElement(condition.getTypeDisplayName() + ": " + condition.getValue());
    }
    JPanel namePanel = new JPanel(new BorderLayout());
    namePanel.add(myNameLabel, BorderLayout.WEST);
    namePanel.add(nameField, BorderLayout.CENTER);
    add(namePanel, BorderLayout.NORTH);
    add(new JScrollPane(new JList<>(conditions)), BorderLayout.CENTER);
    // Called here so the label shows the starting name; after this only an outside call refreshes
    // it.
    updateNameLabel();
  }

  void updateNameLabel() {
    myNameLabel.setText(myFilter.getName());
  }
}
