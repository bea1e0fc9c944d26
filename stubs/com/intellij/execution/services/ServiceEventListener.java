// Stand-in for the IDE platform's ServiceEventListener: only what this project calls.
package com.intellij.execution.services;

public interface ServiceEventListener {
  Object POLLING_RESET_TARGET = new Object();

  void handle(ServiceEvent event);

  enum EventType {
    RESET, SERVICE_CHILDREN_CHANGED
  }

  final class ServiceEvent {
    public final EventType type;
    public final Object target;
    public final Class<?> contributorClass;

    private ServiceEvent(EventType type, Object target, Class<?> contributorClass) {
      this.type = type;
      this.target = target;
      this.contributorClass = contributorClass;
    }

    public static ServiceEvent createEvent(EventType type, Object target, Class<?> contributorClass) {
      return new ServiceEvent(type, target, contributorClass);
    }
  }
}
