package com.intellij.persistence.model.manipulators;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A change a manipulator offers: asked for first ({@link #preInvoke}), then run ({@link #invokeAction}); only an
 * enabled action runs.
 */
public interface PersistenceAction {
  /**
   * The presentation's enabled state decides whether the action may run.
   */
  @NotNull Presentation getPresentation();

  /** Asks the user what the action needs; false stops the action. */
  boolean preInvoke(@NotNull UserResponse response);

  /** Makes the change and adds the elements it changed. */
  void invokeAction(@NotNull Collection<PsiElement> modifiedElements);
}
