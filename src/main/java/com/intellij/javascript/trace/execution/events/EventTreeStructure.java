package com.intellij.javascript.trace.execution.events;

import com.intellij.ui.treeStructure.SimpleTreeStructure;

import org.jetbrains.annotations.NotNull;

/**
 * The structure of an event tree, whose root holds the event streams.
 */
public class EventTreeStructure extends SimpleTreeStructure {
  /**
   * One root per structure, made with its waiting message already in place.
   */
  private final EventRootNode myRoot = new EventRootNode();

  @Override
  public @NotNull Object getRootElement() {
    return myRoot;
  }
}
