/*
 * Checks that updating an event tree node renders its text and then its tooltip. It also checks
 * that an exception from setText is contained by doUpdate and skips that node's tooltip, and that
 * a node reports no children.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EventTreeNodeTest {
  @Test
  void aNodeIsALeafWhoseFailingRenderingLeavesItBlankWithoutStoppingTheTree() {
    List<String> calls = new ArrayList<>();
    // The root records each rendering call, so the order of text and tooltip can be asserted.
    EventTreeNode root = new EventTreeNode(null) {
      @Override
      protected void setText(PresentationData presentation) {
        calls.add("text");
      }

      @Override
      protected void setTooltip(PresentationData presentation) {
        calls.add("tooltip");
      }
    };
    // A child whose text rendering throws, as it would if its event data had not yet arrived.
    EventTreeNode failing = new EventTreeNode(root) {
      @Override
      protected void setText(PresentationData presentation) {
        throw new IllegalStateException("no event data yet");
      }

      @Override
      protected void setTooltip(PresentationData presentation) {
        calls.add("failing tooltip");
      }
    };

    root.doUpdate();
    assertDoesNotThrow(failing::doUpdate);
    // Nothing from the failing node was recorded, so its tooltip step was never reached after
    // setText threw.
    assertEquals(List.of("text", "tooltip"), calls, "the failing node stops before its tooltip");
    // The root reports no children even though a node was created with it as parent.
    assertEquals(0, root.getChildren().length);
  }
}
