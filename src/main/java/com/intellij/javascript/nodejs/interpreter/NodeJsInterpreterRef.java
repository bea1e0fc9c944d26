package com.intellij.javascript.nodejs.interpreter;

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a Node.js interpreter: either the project's interpreter or one given by its path.
 */
public final class NodeJsInterpreterRef {
  private static final String PROJECT_REF_NAME = "project";
  /**
   * The only project reference: isProjectRef compares identity, so every way to it must give this
   * instance.
   */
  private static final NodeJsInterpreterRef PROJECT_REF = new NodeJsInterpreterRef(PROJECT_REF_NAME);

  private final String myReferenceName;

  private NodeJsInterpreterRef(@NotNull String referenceName) {
    myReferenceName = referenceName;
  }

  public static @NotNull NodeJsInterpreterRef createProjectRef() {
    return PROJECT_REF;
  }

  /** A reference by path or name; "project" gives the project's interpreter. */
  public static @NotNull NodeJsInterpreterRef create(@NotNull String referenceName) {
    // A stored "project" comes back as the shared instance, so isProjectRef holds for it.
    return PROJECT_REF_NAME.equals(referenceName) ? PROJECT_REF : new NodeJsInterpreterRef(referenceName);
  }

  public boolean isProjectRef() {
    return this == PROJECT_REF;
  }

  public @NotNull String getReferenceName() {
    return myReferenceName;
  }

  /** The interpreter: the project's one for the project reference, else a local one at the path; none for an empty name. */
  public @Nullable NodeJsInterpreter resolve(@NotNull Project project) {
    if (isProjectRef()) {
      return NodeJsInterpreterManager.getInstance(project).getInterpreter();
    }
    // An empty name resolves to none; getInterpreterRef gives one when no node is on PATH. Any
    // other name becomes a local interpreter, and nothing checks that the file exists.
    return myReferenceName.isEmpty() ? null : new NodeJsLocalInterpreter(myReferenceName);
  }

  /** The interpreter, or an error telling that the reference resolves to none. */
  public @NotNull NodeJsInterpreter resolveNotNull(@NotNull Project project) throws com.intellij.execution.ExecutionException {
    NodeJsInterpreter interpreter = resolve(project);
    if (interpreter == null) {
      throw new com.intellij.execution.ExecutionException(
        com.intellij.lang.javascript.JavaScriptBundle.message("node.interpreter.cannot.resolve.dialog.message", myReferenceName));
    }
    return interpreter;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by name; only the shared instance carries the name "project", so the project
    // reference equals only itself.
    return o instanceof NodeJsInterpreterRef ref && myReferenceName.equals(ref.myReferenceName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myReferenceName);
  }

  @Override
  public String toString() {
    return myReferenceName;
  }
}
