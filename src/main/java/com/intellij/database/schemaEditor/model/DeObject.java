package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of the schema editor's model: an editable copy of a database object. It knows the object it was copied
 * from for editing (its edited object) and the database element behind it, so an edit can be compared with what it
 * started from.
 */
public abstract class DeObject implements DasObject {
  public final @NotNull DeModel model;
  public @NotNull String name = "";
  public @Nullable String comment;
  /**
   * Two origins: another model object copied for editing, and a database element; either one makes
   * the object existing.
   */
  private @Nullable DeObject myEditedObject;
  private @Nullable BasicElement myEditedBasic;

  protected DeObject(@NotNull DeModel model) {
    this.model = model;
  }

  protected DeObject(@NotNull String name, @NotNull DeModel model) {
    this(model);
    this.name = name;
  }

  /** A new object of the same class in the model, with nothing copied yet. */
  public abstract @NotNull DeObject emptyClone(@NotNull DeModel model);

  @Override
  public abstract @NotNull ObjectKind getKind();

  public @Nullable DeObject getParent() {
    return null;
  }

  public @NotNull JBIterable<DeObject> getChildren() {
    return JBIterable.empty();
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public @Nullable String getComment() {
    return comment;
  }

  @Override
  public @Nullable DasObject getDasParent() {
    return getParent();
  }

  @Override
  public @NotNull JBIterable<DeObject> getDasChildren(@Nullable ObjectKind kind) {
    // A null kind gives all children.
    return kind == null ? getChildren() : getChildren().filter(o -> o.getKind() == kind);
  }

  /** The place of the object among its siblings, from 1; 0 where it has none. */
  public short getPosition() {
    return 0;
  }

  /** The object this one was copied from for editing, or null for a new one. */
  public @Nullable DeObject getEditedObject() {
    return myEditedObject;
  }

  public @Nullable DeObject getEditedDeObject() {
    return myEditedObject;
  }

  /** Whether this object stands for one that exists already, so editing it modifies rather than creates. */
  public boolean hasEdited() {
    return getEditedBasic() != null || myEditedObject != null;
  }

  public void setEditedObject(@Nullable DeObject object) {
    myEditedObject = object;
  }

  /** The database element this object stands for, its own or that of the object it was copied from. */
  public @Nullable BasicElement getEditedBasic() {
    // The object's own element comes first; otherwise the chain of edited objects is followed, so
    // a copy of a copy of an export of element E gives E.
    if (myEditedBasic != null) return myEditedBasic;
    return myEditedObject == null ? null : myEditedObject.getEditedBasic();
  }

  public void setEditedObject(@Nullable BasicElement element) {
    myEditedBasic = element;
  }

  /** The kind of the database element behind this object, or the fallback. */
  protected @NotNull ObjectKind getPrevKind(@NotNull ObjectKind fallback) {
    BasicElement basic = getEditedBasic();
    return basic == null ? fallback : basic.getKind();
  }

  /**
   * Takes the name, comment and origin of the other object, and its children too with withChildren; objects it refers
   * to are taken through the copier.
   */
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier copier) {
    name = obj.name;
    comment = obj.comment;
    // Only the source's own element is taken; either way getEditedBasic of the copy equals that of
    // the source.
    myEditedBasic = obj.myEditedBasic;
    // When copying for editing, the source becomes the edited object the edit is compared with;
    // otherwise the copy shares the source's origin.
    myEditedObject = copier.myForEditing ? obj : obj.myEditedObject;
    if (withChildren) copyChildrenFrom(obj, copier);
    return this;
  }

  public void copyChildrenFrom(@NotNull DeObject obj, @NotNull DeCopier copier) {
  }

  /** Whether this object differs from the other one, children included. */
  public boolean isAltered(@NotNull DeObject other) {
    return isAlteredIgnoringChild(other, Collections.emptyList(), Collections.emptyList());
  }

  /**
   * Whether this object differs from the other one; the given children of this one and of the other one are left out
   * of the comparison.
   */
  public boolean isAlteredIgnoringChild(@NotNull DeObject other,
                                        @NotNull Collection<? extends DeObject> children,
                                        @NotNull Collection<? extends DeObject> otherChildren) {
    // Here only name and comment count; overrides may compare more.
    return !name.equals(other.name) || !Objects.equals(comment, other.comment);
  }

  @Override
  public String toString() {
    return getKind() + " " + name;
  }

  /**
   * Copies objects into a model, each once: an object met again, as a child or as a reference, gives the same copy.
   * Copies made for editing remember their source as the edited object.
   */
  public static class DeCopier {
    private final DeModel myModel;
    private final boolean myForEditing;
    /**
     * Keyed by identity, so two distinct objects that are equal still get separate copies.
     */
    private final Map<DeObject, DeObject> myCopies = new IdentityHashMap<>();

    public DeCopier(@NotNull DeModel model, boolean forEditing) {
      myModel = model;
      myForEditing = forEditing;
    }

    @SuppressWarnings("unchecked")
    public <T extends DeObject> @Nullable T copy(@Nullable T obj, boolean withChildren) {
      if (obj == null) return null;
      DeObject copy = myCopies.get(obj);
      if (copy == null) {
        copy = obj.emptyClone(myModel);
        // The copy is registered before copyFrom, so a reference back to an object being copied
        // gets the copy in progress instead of recursing without end.
        myCopies.put(obj, copy);
        copy.copyFrom(obj, withChildren, this);
      }
      else if (withChildren) {
        // An object met again with children has them recopied into its existing copy; a copy
        // without children never removes them.
        copy.copyChildrenFrom(obj, this);
      }
      return (T)copy;
    }
  }
}
