package com.intellij.javascript.trace.execution.code;

/**
 * Does something for each kind of code element the tracer reports in a statement's place; a kind not overridden is
 * passed over.
 */
public abstract class StaticElementVisitor {
  /**
   * All methods are empty, so a visitor overrides only the kinds it needs; kinds with no accept
   * override never reach it.
   */
  public void visit(StaticConditionalAlternate element) {
  }

  public void visit(StaticConditionalConsequent element) {
  }

  public void visit(StaticTest element) {
  }

  public void visit(StaticSwitch element) {
  }

  public void visit(StaticLogicalLeft element) {
  }

  public void visit(StaticLogicalRight element) {
  }

  public void visit(StaticReturn element) {
  }

  public void visit(StaticAnotherStatement element) {
  }
}
