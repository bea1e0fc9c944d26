// Stand-in for the IDE platform's VFilePropertyChangeEvent: only what this project calls.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFilePropertyChangeEvent extends VFileEvent {
  public static final String PROP_NAME = "name";

  private final String myPropertyName;
  private final Object myOldValue;
  private final Object myNewValue;

  public VFilePropertyChangeEvent(VirtualFile file, String propertyName, Object oldValue, Object newValue) {
    super(file);
    myPropertyName = propertyName;
    myOldValue = oldValue;
    myNewValue = newValue;
  }

  /**
   * The requestor and refresh flag are dropped, unlike the platform, whose event keeps both.
   */
  public VFilePropertyChangeEvent(Object requestor, VirtualFile file, String propertyName, Object oldValue, Object newValue,
                                  boolean isFromRefresh) {
    this(file, propertyName, oldValue, newValue);
  }

  public String getPropertyName() {
    return myPropertyName;
  }

  public boolean isRename() {
    return PROP_NAME.equals(myPropertyName);
  }

  public Object getOldValue() {
    return myOldValue;
  }

  public Object getNewValue() {
    return myNewValue;
  }
}
