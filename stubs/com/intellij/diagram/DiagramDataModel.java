// Stand-in for the diagram plug-in's DiagramDataModel: only what this project calls.
package com.intellij.diagram;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.Collection;

import org.jetbrains.concurrency.Promise;

public abstract class DiagramDataModel<T> implements Disposable {
  private final Project myProject;
  private final DiagramProvider<T> myProvider;
  private final DiagramNodeContentManager myNodeContentManager = new DiagramNodeContentManager();

  protected DiagramDataModel(Project project, DiagramProvider<T> provider) {
    myProject = project;
    myProvider = provider;
  }

  public Project getProject() {
    return myProject;
  }

  public DiagramProvider<T> getProvider() {
    return myProvider;
  }

  /** The host sets no diagram builder here. */
  public DiagramBuilder getBuilder() {
    return myBuilder;
  }

  private DiagramBuilder myBuilder;

  /** The diagram that shows the model, which the host sets. */
  public void setBuilder(DiagramBuilder builder) {
    myBuilder = builder;
  }

  /** An edge drawn by the user between two nodes; none by default. */
  public DiagramEdge<T> createEdge(DiagramNode<T> from, DiagramNode<T> to) {
    return null;
  }

  public DiagramNodeContentManager getNodeContentManager() {
    return myNodeContentManager;
  }

  public abstract Collection<? extends DiagramNode<T>> getNodes();

  public abstract Collection<? extends DiagramEdge<T>> getEdges();

  public abstract String getNodeName(DiagramNode<T> node);

  public abstract DiagramNode<T> addElement(T element);

  public void removeNode(DiagramNode<T> node) {
  }

  public abstract void refreshDataModel();

  public abstract ModificationTracker getModificationTracker();

  protected final com.intellij.openapi.util.SimpleModificationTracker myModificationTracker = new com.intellij.openapi.util.SimpleModificationTracker();

  private Object myOriginalElement;

  /** The element the diagram was opened on. */
  public Object getOriginalElement() {
    return myOriginalElement;
  }

  public void setOriginalElement(Object element) {
    myOriginalElement = element;
  }

  public void removeEdge(DiagramEdge<T> edge) {
  }

  public boolean hasElement(T element) {
    return false;
  }

  /** Builds the model again for the element; by default as refreshDataModel does. */
  public void rebuild(T element) {
    refreshDataModel();
  }

  /** The group a node is drawn in; none by default. */
  public com.intellij.openapi.graph.builder.NodesGroup getGroup(DiagramNode<T> node) {
    return null;
  }

  /** A model that builds its nodes and edges in the background. */
  public interface AsyncDataLoader {
    Promise<?> refreshDataModelAsync();
  }
}
