// Stand-in for the diagram plug-in's EditEdgeHandler: only what this project calls.
package com.intellij.diagram.extras;

import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramPresentationModel;

public interface EditEdgeHandler<T> {
  boolean doEdit(DiagramEdge<T> edge, DiagramPresentationModel presentationModel);
}
