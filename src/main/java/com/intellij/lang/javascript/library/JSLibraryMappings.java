package com.intellij.lang.javascript.library;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The project's JavaScript library mappings: which libraries each file or folder, or the whole project, uses. The choices
 * made about the predefined libraries are stored with them.
 */
public class JSLibraryMappings extends ScriptingLibraryMappings implements PersistentStateComponent<Element> {
  private final JSPredefinedLibraryMappings myPredefinedLibraryMappings;

  public JSLibraryMappings(@NotNull Project project) {
    myPredefinedLibraryMappings = new JSPredefinedLibraryMappings(project);
  }

  @NotNull
  public static JSLibraryMappings getInstance(@NotNull Project project) {
    // One instance per project, held by the project's service container.
    return project.getService(JSLibraryMappings.class);
  }

  @Override
  public Element getState() {
    Element state = new Element("state");
    // Only the choices about predefined libraries are written into the state element here.
    myPredefinedLibraryMappings.fillState(this, state);
    return state;
  }

  @Override
  public void loadState(@NotNull Element state) {
    // The whole element is passed on; what is restored depends on JSPredefinedLibraryMappings.
    myPredefinedLibraryMappings.loadState(this, state);
  }

}
