package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeObject;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor of an object's name and comment: the changes are kept until commit writes them into the object, and the
 * listeners are told of each one.
 */
public class ObjectEditorModel<T extends DeObject> extends EditorModelBase {
  private final T myObject;
  private String myName;
  private String myComment;

  public ObjectEditorModel(@NotNull T object) {
    myObject = object;
    myName = object.name;
    myComment = object.comment;
  }

  @NotNull
  public T getObject() {
    return myObject;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    // An unchanged name tells no one, so a listener that sets the same name back starts no loop.
    if (name.equals(myName)) return;
    myName = name;
    fireChanged();
  }

  @Nullable
  public String getComment() {
    return myComment;
  }

  public void setComment(@Nullable String comment) {
    // Objects.equals because the comment may be null; null to null is no change.
    if (Objects.equals(comment, myComment)) return;
    myComment = comment;
    fireChanged();
  }

  /** Writes the kept changes into the object. */
  public void commit() {
    // Only the name and comment are written. The object's other edits go through its own model.
    myObject.name = myName;
    myObject.comment = myComment;
  }
}
