package com.intellij.database.script.generator;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicNamespace;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects a task on the elements of one model. */
public final class ScriptingSingleModelTaskBuilder {
  private final BasicModel myModel;
  private final ScriptCategory myCategory;
  private final List<BasicElement> myElements = new ArrayList<>();
  private BasicNamespace myCurrentNamespace;

  public ScriptingSingleModelTaskBuilder(@NotNull BasicModel model, @NotNull ScriptCategory category) {
    myModel = model;
    myCategory = category;
  }

  /** The elements to write, to add to. */
  public @NotNull List<BasicElement> getElements() {
    // The live list; adds to it count until build.
    return myElements;
  }

  /** The namespace whose objects are written unqualified; null to qualify every name. */
  public void setCurrentNamespace(@Nullable BasicNamespace namespace) {
    myCurrentNamespace = namespace;
  }

  public @NotNull ScriptingTask build() {
    // The task copies the elements, so adds after build do not change it.
    return new ScriptingTask(myModel, myCategory, myElements, myCurrentNamespace);
  }
}
