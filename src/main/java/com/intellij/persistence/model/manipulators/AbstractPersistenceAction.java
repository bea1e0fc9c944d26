package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a manipulator, with its presentation and the name of the kind of object it works on.
 */
public abstract class AbstractPersistenceAction<M extends PersistenceManipulator> implements PersistenceAction {
  /**
   * Stored under the raw type; getManipulator casts it to M.
   */
  private final PersistenceManipulator myManipulator;
  private final Presentation myPresentation;
  private final String myObjectName;

  protected AbstractPersistenceAction(final PersistenceManipulator manipulator, final String text, final String objectName, final Icon icon) {
    myManipulator = manipulator;
    myObjectName = objectName;
    // One Presentation per action, shared by getPresentation and update, so whatever update sets
    // is what callers see.
    myPresentation = new Presentation(text);
    myPresentation.setIcon(icon);
  }

  @Override
  public @NotNull Presentation getPresentation() {
    return myPresentation;
  }

  @SuppressWarnings("unchecked")
  public M getManipulator() {
    // The cast to M is erased, so nothing is checked here; a manipulator of the wrong class fails
    // only where the caller uses it.
    return (M)myManipulator;
  }

  public String getObjectName() {
    return myObjectName;
  }

  /** Enables the action; subclasses narrow it down from the event's context. */
  public void update(final AnActionEvent e) {
    // The base always enables; an override must set enabled itself.
    myPresentation.setEnabled(true);
  }

  /** Runs after the action; true when it went through. */
  public boolean postInvoke(final PersistenceAction action, final UserResponse response) {
    // By default every action counts as gone through, whatever the response.
    return true;
  }

  /** The group the action is listed in; actions are ordered by it. */
  public int getGroupId() {
    // Every action is in group 0 unless it overrides this.
    return 0;
  }

  /** Adds the elements the action will change, so they can be made writable first. */
  public void addAffectedElements(@NotNull final Collection<PsiElement> elements) {
  }
}
