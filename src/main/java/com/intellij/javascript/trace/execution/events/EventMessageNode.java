package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;

import org.jetbrains.annotations.NotNull;

/**
 * A node that only shows a message: the root's note while no event stream is there, or a label in a stream.
 */
public class EventMessageNode extends EventTreeNode {
  private final String myText;

  /**
   * The text is fixed when the node is made; the node never changes what it shows.
   */
  public EventMessageNode(EventTreeNode parent, @NotNull String text) {
    super(parent);
    myText = text;
  }

  public @NotNull String getText() {
    return myText;
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.setPresentableText(myText);
  }
}
