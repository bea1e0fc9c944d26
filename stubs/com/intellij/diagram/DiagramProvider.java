// Stand-in for the diagram plug-in's DiagramProvider: only what this project calls.
package com.intellij.diagram;

public abstract class DiagramProvider<T> {
  public abstract String getID();

  public String getActionName(boolean isPopup) { return getID(); }

  public DiagramVisibilityManager createVisibilityManager() { return new EmptyDiagramVisibilityManager(); }

  public DiagramNodeContentManager getNodeContentManager() { return null; }

  public DiagramNodeContentManager createNodeContentManager() { return null; }

  public DiagramElementManager<T> getElementManager() { return null; }

  public DiagramVfsResolver<T> getVfsResolver() { return null; }

  public DiagramColorManager getColorManager() { return new DiagramColorManagerBase(); }

  public DiagramRelationshipManager<T> getRelationshipManager() { return null; }

  public DiagramEdgeCreationPolicy<T> getEdgeCreationPolicy() { return null; }

  public com.intellij.openapi.actionSystem.AnAction[] getCreateNewNodeElementActions() { return com.intellij.openapi.actionSystem.AnAction.EMPTY_ARRAY; }

  public DiagramDataModel<T> createDataModel(com.intellij.openapi.project.Project project, T element,
                                             com.intellij.openapi.vfs.VirtualFile file, DiagramPresentationModel presentationModel) {
    return null;
  }

  public com.intellij.diagram.extras.DiagramExtras<T> getExtras() { return new com.intellij.diagram.extras.DiagramExtras<>(); }
}
