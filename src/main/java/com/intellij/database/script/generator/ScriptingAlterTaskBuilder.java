package com.intellij.database.script.generator;

import com.intellij.database.model.ElementDelta;
import com.intellij.database.model.basic.BasicModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects a task that alters the objects of one model (the source) into those of another (the target). The
 * correspondence pairs the elements of the two models that stand for the same object, so that a renamed element is
 * altered rather than dropped and created. The target model may hold only what an edit touched: what it lacks stays as
 * it is.
 */
public final class ScriptingAlterTaskBuilder extends ScriptingTaskBuilder {
  /**
   * The model whose elements are altered.
   */
  private final BasicModel mySource;
  /**
   * The model they are altered into; elements it lacks stay as they are.
   */
  private final BasicModel myTarget;
  private final List<ElementDelta<?>> myCorrespondence = new ArrayList<>();

  public ScriptingAlterTaskBuilder(@NotNull BasicModel source, @NotNull BasicModel target) {
    mySource = source;
    myTarget = target;
  }

  /** The pairs of elements of the source and the target models that stand for the same object, to add to. */
  public @NotNull List<ElementDelta<?>> getCorrespondence() {
    return myCorrespondence;
  }

  @Override
  public @NotNull ScriptingTask build() {
    // The pairs are copied here, so pairs added after build do not reach the task. The options
    // object is passed on without copying.
    return new ScriptingTask(mySource, myTarget, myCorrespondence, getOptions());
  }
}
