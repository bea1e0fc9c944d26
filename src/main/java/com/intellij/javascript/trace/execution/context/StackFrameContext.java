package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.stack.StackNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One stack frame of a recorded event: the event and the node of the frame in the event's stack.
 */
public final class StackFrameContext {
  private final EventNode myEventNode;
  private final StackNode myStackNode;

  /**
   * The event may be null, as when the second create is given no earlier context.
   */
  private StackFrameContext(@Nullable EventNode eventNode, @NotNull StackNode stackNode) {
    myEventNode = eventNode;
    myStackNode = stackNode;
  }

  public static @NotNull StackFrameContext create(@Nullable EventNode eventNode, @NotNull StackNode stackNode) {
    return new StackFrameContext(eventNode, stackNode);
  }

  /** Another frame of the same event (none when there is no context yet). */
  public static @NotNull StackFrameContext create(@Nullable StackFrameContext context, @NotNull StackNode stackNode) {
    // Keeps the event of the given context and swaps only the frame.
    return new StackFrameContext(context == null ? null : context.myEventNode, stackNode);
  }

  public @Nullable EventNode getEventNode() {
    return myEventNode;
  }

  public @NotNull StackNode getStackNode() {
    return myStackNode;
  }

  /**
   * Read through the stack node on each call, so it always matches the node's scope.
   */
  public RuntimeFunctionScope getStackFrame() {
    return myStackNode.getScope();
  }
}
