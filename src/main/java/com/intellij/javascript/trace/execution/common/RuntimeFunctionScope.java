package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One run of a function (or of a whole script) in a recorded event: where it started, the values it was called
 * with, the statements it ran in order, the scopes it called, and the scope and statement it was called from.
 */
public class RuntimeFunctionScope implements CodeElement {
  private final StaticCodeElement myStart;
  private final Object myArguments;
  private final RuntimeFunctionScope myCaller;
  private final RuntimeStatement myCallerStatement;
  /**
   * In the order they ran; a callee takes the last one present when it is built as its caller
   * statement.
   */
  private final List<RuntimeStatement> myStatements = new ArrayList<>();
  /**
   * Filled by the callees' constructors, in the order they were built; never by this scope itself.
   */
  private final List<RuntimeFunctionScope> myCalls = new ArrayList<>();

  /**
   * A scope started by the entry (a function or program start) inside the caller, whose last statement so far made
   * the call; the caller is null for a scope the event started with.
   */
  public RuntimeFunctionScope(@NotNull StackEntryBase startEntry, @Nullable RuntimeFunctionScope caller) {
    // Must be a StaticFuncStart or StaticProgramStart: getFunctionId casts anything else to
    // StaticProgramStart and throws ClassCastException.
    myStart = startEntry.getCodeElement();
    myArguments = startEntry.getObjDump();
    myCaller = caller;
    // Read once, here: build the callee after adding the calling statement to the caller and
    // before adding any later one.
    myCallerStatement = caller == null || caller.myStatements.isEmpty() ? null : caller.myStatements.get(caller.myStatements.size() - 1);
    // Every scope built with a caller lands in that caller's calls list, so do not add it there
    // again.
    if (caller != null) {
      caller.myCalls.add(this);
    }
  }

  public void addStatement(@NotNull RuntimeStatement statement) {
    myStatements.add(statement);
  }

  /** The scope of a whole script rather than of a function. */
  public boolean isProgram() {
    return myStart instanceof StaticProgramStart;
  }

  public String getFunctionName() {
    return myStart.getFunction();
  }

  /** The URL of the traced file; null when the tracer did not name it. */
  public @Nullable String getFile() {
    return myStart.getFile();
  }

  public int getFunctionId() {
    return myStart instanceof StaticFuncStart start ? start.getFunctionId() : ((StaticProgramStart)myStart).getFunctionId();
  }

  public StaticFunctionParameter @NotNull [] getParameters() {
    // A program has no parameters; a new empty array on each call.
    return myStart instanceof StaticFuncStart start ? start.getParameters() : new StaticFunctionParameter[0];
  }

  /** The values the scope was called with, as the tracer recorded them (a JSON value); null when none. */
  public @Nullable Object getArguments() {
    return myArguments;
  }

  public RuntimeStatement @NotNull [] getStatements() {
    // A copy: changes to it do not reach the scope, and later addStatement calls do not show in
    // it.
    return myStatements.toArray(new RuntimeStatement[0]);
  }

  public @NotNull List<RuntimeFunctionScope> getCalls() {
    // The live list, not a copy; it grows as callees are built.
    return myCalls;
  }

  /**
   * The statement of the given scope that led to this one: the call statement when it called this scope, else the
   * one that called the scope in between (scopes a filter hides lie between a scope and its shown caller). Null when
   * this scope was not called from the given one or the call came before any statement of it.
   */
  public @Nullable RuntimeStatement getCallerStatement(@NotNull RuntimeFunctionScope callerScope) {
    RuntimeFunctionScope scope = this;
    // Climbs to the scope that callerScope called directly, or to the root when callerScope is not
    // an ancestor. If A calls hidden B, which calls C, then C.getCallerStatement(A) gives B's
    // calling statement in A.
    while (scope.myCaller != null && scope.myCaller != callerScope) {
      scope = scope.myCaller;
    }
    return scope.myCaller == callerScope ? scope.myCallerStatement : null;
  }

  @Override
  public @NotNull CodeRange getCodeRange() {
    return myStart.getCodeRange();
  }
}
