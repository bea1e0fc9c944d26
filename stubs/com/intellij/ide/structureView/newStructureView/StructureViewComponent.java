// Stand-in for the IDE platform's StructureViewComponent: only what this project calls.
package com.intellij.ide.structureView.newStructureView;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class StructureViewComponent implements StructureView {
  private final StructureViewModel myModel;

  public StructureViewComponent(FileEditor editor, StructureViewModel structureViewModel, Project project, boolean showRootNode) {
    myModel = structureViewModel;
  }

  public StructureViewModel getTreeModel() {
    return myModel;
  }

  /** The stand-in has no tree: the promise is kept at once with no node. */
  public Promise<AbstractTreeNode<?>> expandPathToElement(Object element) {
    return Promises.resolvedPromise(null);
  }

  /**
   * Disposes nothing, not even the model, unlike the platform's component.
   */
  @Override
  public void dispose() {
  }
}
