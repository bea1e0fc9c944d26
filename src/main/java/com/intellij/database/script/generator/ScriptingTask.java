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

  ScriptingTask(@NotNull BasicModel model, @NotNull ScriptCategory category, @NotNull List<BasicElement> elements,
                @Nullable BasicNamespace currentNamespace) {
    this.model = model;
    this.category = category;
    this.elements = List.copyOf(elements);
    this.currentNamespace = currentNamespace;
  }
}
