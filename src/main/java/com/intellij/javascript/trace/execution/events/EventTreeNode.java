/*
 * Base for the nodes of the event tree. By default a node has no children and rebuilds its
 * presentation on each update: it clears the text, then lets subclasses fill in text and tooltip
 * through overridable hooks. Any exception while doing so is swallowed.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.ui.treeStructure.SimpleNode;

import org.jetbrains.annotations.NotNull;

public abstract class EventTreeNode extends SimpleNode {
  public EventTreeNode(EventTreeNode parent) {
    super(parent);
  }

  public SimpleNode @NotNull [] getChildren() {
    return NO_CHILDREN;
  }

  /**
   * No-op by default; subclasses that keep event data override it.
   */
  protected void updateEventData(final EventMetadataExtended eventData) {}

  @Override
  protected void doUpdate() {
    try {
      PresentationData presentation = getPresentation();
      // Clearing first means setText starts from an empty presentation instead of adding to the
      // previous text.
      presentation.clearText();
      setText(presentation);
      setTooltip(presentation);
    }
    catch (Exception ignore) {
    }
  }

  protected void setTooltip(PresentationData presentation) {
  }

  protected void setText(PresentationData presentation) {
  }
}
