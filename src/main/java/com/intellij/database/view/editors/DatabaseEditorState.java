package com.intellij.database.view.editors;

import com.intellij.database.view.models.EditorModelBase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What the editors of one dialog share: which of them are invalid now. The validation topic tells its listeners
 * each time an editor's validity changes.
 */
public class DatabaseEditorState {
  public final EditorModelBase validationTopic = new EditorModelBase();
  /**
   * An identity set: editors are told apart by reference, so an equals override in an editor
   * cannot merge two of them.
   */
  private final Set<Object> myInvalidEditors = Collections.newSetFromMap(new IdentityHashMap<>());

  public boolean areAllEditorsValid() {
    return myInvalidEditors.isEmpty();
  }

  /** Records whether the editor is valid now, and tells the topic when that changed. */
  public void setValid(@NotNull Object editor, boolean valid) {
    // remove and add return whether the set changed, so listeners hear only real changes, not
    // repeated reports of the same state.
    boolean changed = valid ? myInvalidEditors.remove(editor) : myInvalidEditors.add(editor);
    if (changed) validationTopic.fireChanged();
  }
}
