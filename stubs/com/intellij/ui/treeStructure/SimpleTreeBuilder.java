// Stand-in for the IDE platform's SimpleTreeBuilder: only what this project calls.
package com.intellij.ui.treeStructure;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;

import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class SimpleTreeBuilder implements Disposable {
  public SimpleTreeBuilder(JTree tree, DefaultTreeModel model, SimpleTreeStructure structure, Comparator<?> comparator) {
  }

  public void initRootNode() {
  }

  public void updateFromRoot() {
  }

  public ActionCallback queueUpdate() {
    return done();
  }

  public ActionCallback queueUpdate(boolean withStructure) {
    return done();
  }

  public ActionCallback queueUpdateFrom(Object element, boolean forceResort, boolean updateStructure) {
    return done();
  }

  public void expand(Object element, Runnable onDone) {
  }

  public void select(Object element) {
  }

  private static ActionCallback done() {
    ActionCallback callback = new ActionCallback();
    callback.setDone();
    return callback;
  }

  @Override
  public void dispose() {
  }
}
