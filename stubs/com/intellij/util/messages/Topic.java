// Stand-in for the IDE platform's Topic: only what this project calls.
package com.intellij.util.messages;

public class Topic<L> {
  private final String myDisplayName;
  private final Class<L> myListenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    myDisplayName = displayName;
    myListenerClass = listenerClass;
  }

  public Topic(Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass);
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }
}
