package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.awt.event.ItemEvent;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combo box of Node.js interpreter references; the project's interpreter is the first item.
 */
public class NodeJsInterpreterField extends ComboBox<NodeJsInterpreterRef> {
  private final Project myProject;

  public NodeJsInterpreterField(@NotNull Project project) {
    myProject = project;
    // Swing selects the first item added to an empty model, so a new field starts on the project
    // reference.
    addItem(NodeJsInterpreterRef.createProjectRef());
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /** The selected interpreter: the project's one for the project reference, else a local one at the referenced path. */
  public @Nullable NodeJsInterpreter getInterpreter() {
    NodeJsInterpreterRef ref = (NodeJsInterpreterRef)getSelectedItem();
    // No selection gives null, not the project's interpreter.
    return ref != null ? ref.resolve(myProject) : null;
  }

  /** The listener gets the newly selected interpreter each time the selection changes. */
  public void addChangeListener(@NotNull Consumer<? super NodeJsInterpreter> listener) {
    addItemListener(e -> {
      // A change also fires DESELECTED for the old item; reporting only SELECTED gives one call
      // per change.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        listener.accept(getInterpreter());
      }
    });
  }
}
