// Stand-in for the IDE platform's AnActionEvent: only what this project calls.
package com.intellij.openapi.actionSystem;

/**
 * The constructor ignores its input event and action manager arguments, which the platform's event
 * keeps and returns from getInputEvent and getActionManager.
 */
public class AnActionEvent {
  private final Presentation myPresentation;

  public AnActionEvent(Presentation presentation) {
    myPresentation = presentation;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  private DataContext myDataContext = DataContext.EMPTY_CONTEXT;

  public AnActionEvent(DataContext dataContext, Presentation presentation) {
    this(presentation);
    myDataContext = dataContext;
  }

  /** The mouse or key event the action was invoked with, given to the action's context under "inputEvent". */
  public java.awt.event.InputEvent getInputEvent() {
    Object event = myDataContext.getData("inputEvent");
    return event instanceof java.awt.event.InputEvent ? (java.awt.event.InputEvent)event : null;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(myDataContext);
  }

  public <T> T getRequiredData(DataKey<T> key) {
    T data = getData(key);
    if (data == null) throw new IllegalStateException("no " + key.getName() + " in the action's context");
    return data;
  }

  public com.intellij.openapi.project.Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  private String myPlace = "";
  private int myModifiers;

  public AnActionEvent(java.awt.event.InputEvent inputEvent, DataContext dataContext, String place, Presentation presentation,
                       ActionManager actionManager, int modifiers) {
    this(dataContext, presentation);
    myPlace = place;
    myModifiers = modifiers;
  }

  public String getPlace() {
    return myPlace;
  }

  public ActionManager getActionManager() {
    return ActionManager.getInstance();
  }

  public int getModifiers() {
    return myModifiers;
  }
}
