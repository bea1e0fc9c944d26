/*
 * Checks that the push-image action hides itself when its event's data context answers null for
 * every key, so nothing is selected.
 */
package com.intellij.docker.action;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PushImageActionTest {
  @Test
  void anotherSelectionHidesTheAction() {
    AnActionEvent event = new AnActionEvent(id -> null, new Presentation());
    new PushImageAction().update(event);
    assertFalse(event.getPresentation().isVisible());
  }
}
