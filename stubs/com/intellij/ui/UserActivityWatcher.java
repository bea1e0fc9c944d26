// Stand-in for the IDE platform's UserActivityWatcher: only what this project calls (text edits, buttons, combo boxes and table edits).
package com.intellij.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserActivityWatcher {
  private final List<UserActivityListener> myListeners = new CopyOnWriteArrayList<>();

  public void addUserActivityListener(UserActivityListener listener) {
    myListeners.add(listener);
  }

  /** Watches the component and those inside it at the time of the call. */
  public void register(Component component) {
    if (component instanceof javax.swing.text.JTextComponent text) {
      text.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
        @Override public void insertUpdate(javax.swing.event.DocumentEvent e) { fire(); }
        @Override public void removeUpdate(javax.swing.event.DocumentEvent e) { fire(); }
        @Override public void changedUpdate(javax.swing.event.DocumentEvent e) { fire(); }
      });
    }
    else if (component instanceof javax.swing.AbstractButton button) {
      button.addActionListener(e -> fire());
    }
    else if (component instanceof javax.swing.JComboBox<?> box) {
      box.addActionListener(e -> fire());
    }
    else if (component instanceof javax.swing.JTable table) {
      table.getModel().addTableModelListener(e -> fire());
    }
    // DO_NOT_WATCH is not checked and children added later are not watched, unlike the platform.
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) register(child);
    }
  }

  private void fire() {
    for (UserActivityListener listener : myListeners) listener.stateChanged();
  }

  /** A client property of a component that is not to be watched. */
  public static final String DO_NOT_WATCH = "UserActivityWatcher.DO_NOT_WATCH";
}
