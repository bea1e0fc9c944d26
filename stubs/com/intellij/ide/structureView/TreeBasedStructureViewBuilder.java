// Stand-in for the IDE platform's TreeBasedStructureViewBuilder: only what this project calls.
package com.intellij.ide.structureView;

import com.intellij.ide.structureView.newStructureView.StructureViewComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
  public abstract StructureViewModel createStructureViewModel(Editor editor);

  @Override
  public StructureView createStructureView(FileEditor fileEditor, Project project) {
    // The model always gets a null editor here, whereas the platform passes the editor of a text
    // file editor.
    return new StructureViewComponent(fileEditor, createStructureViewModel(null), project, true);
  }
}
