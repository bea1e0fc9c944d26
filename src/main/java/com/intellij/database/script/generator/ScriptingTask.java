package com.intellij.database.script.generator;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a generator is asked to write: scripts of a category for elements of a model, names relative to a namespace. */
public final class ScriptingTask {
  public final @NotNull BasicModel model;
  public final @NotNull ScriptCategory category;
  public final @NotNull List<BasicElement> elements;
  public final @Nullable BasicNamespace currentNamespace;
  /** For an alteration: the model the source elements become, and the pairs of elements that stand for the same object. */
  public final @Nullable BasicModel targetModel;
  public final @NotNull List<com.intellij.database.model.ElementDelta<?>> correspondence;
  public final @NotNull ScriptingOptions options;

  ScriptingTask(@NotNull BasicModel model, @NotNull ScriptCategory category, @NotNull List<BasicElement> elements,
                @Nullable BasicNamespace currentNamespace) {
    this.model = model;
    this.category = category;
    // Copied so the task does not change when the builder's list does.
    this.elements = List.copyOf(elements);
    this.currentNamespace = currentNamespace;
    this.targetModel = null;
    this.correspondence = List.of();
    this.options = new ScriptingOptions();
  }

  /** A task that alters the source model's elements into the target model's. */
  ScriptingTask(@NotNull BasicModel source, @NotNull BasicModel target, @NotNull List<com.intellij.database.model.ElementDelta<?>> correspondence,
                @NotNull ScriptingOptions options) {
    this.model = source;
    this.category = ScriptCategory.ALTER;
    // An alteration has no element list: it works on the correspondence.
    this.elements = List.of();
    this.currentNamespace = null;
    this.targetModel = target;
    this.correspondence = List.copyOf(correspondence);
    // Shared, not copied: options set later on this object show in the task.
    this.options = options;
  }
}
