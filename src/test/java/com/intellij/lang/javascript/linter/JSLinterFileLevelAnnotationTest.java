/*
 * Checks that copying a JSLinterFileLevelAnnotation gives the copy its own fixes holder that still
 * points to the same details action. It also checks that prefix changes only the copy's full and
 * short messages.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSLinterFileLevelAnnotationTest {
  @Test
  void aCopyOwnsItsFixesAndAPrefixGoesOnBothMessages() {
    IntentionAction details = new IntentionAction() {
      @Override public String getText() { return "Details"; }
      @Override public String getFamilyName() { return "Details"; }
      @Override public boolean isAvailable(Project project, Editor editor, PsiFile file) { return true; }
      @Override public void invoke(Project project, Editor editor, PsiFile file) { }
    };
    JSLinterFileLevelAnnotation annotation = new JSLinterFileLevelAnnotation("Cannot read config", details);
    // A new annotation defaults to ERROR severity.
    assertSame(HighlightSeverity.ERROR, annotation.getSeverity());
    annotation.setShortMessage("No config");

    JSLinterFileLevelAnnotation copy = new JSLinterFileLevelAnnotation(annotation);
    assertNotSame(annotation.getFixes(), copy.getFixes());
    assertSame(details, copy.getFixes().getDetailsAction());
    // Clearing the action on the copy's fixes leaves the original's in place, proving the holder
    // is not shared.
    copy.getFixes().setDetailsAction(null);
    assertSame(details, annotation.getFixes().getDetailsAction());

    copy.prefix("ESLint: ");
    assertEquals("ESLint: Cannot read config", copy.getMessage());
    assertEquals("ESLint: No config", copy.getShortMessage());
    assertEquals("Cannot read config", annotation.getMessage());
    assertNotEquals(annotation, copy);
    // Equality with a fresh annotation of the same message holds despite this one's short message
    // and details action, while the prefixed copy differs.
    assertEquals(new JSLinterFileLevelAnnotation("Cannot read config"), annotation);
    // The single-argument constructor sets no details action.
    assertNull(new JSLinterFileLevelAnnotation("x").getFixes().getDetailsAction());
  }
}
