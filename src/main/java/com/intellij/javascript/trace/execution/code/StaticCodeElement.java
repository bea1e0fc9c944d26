package com.intellij.javascript.trace.execution.code;

/**
 * A place in the traced code that the trace server reports by id (a function start or end, a statement, ...).
 */
public abstract class StaticCodeElement {
}
