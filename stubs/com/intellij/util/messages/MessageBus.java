// Stand-in for the IDE platform's MessageBus: subscribers are kept per topic; syncPublisher calls each of them.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private static final Map<Object, MessageBus> ourBuses = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
  private final Map<Topic<?>, List<Object>> mySubscribers = new ConcurrentHashMap<>();

  /** The one bus of a project or of the application. */
  public static MessageBus of(Object owner) {
    return ourBuses.computeIfAbsent(owner, o -> new MessageBus());
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  /**
   * The parent is ignored here, so the connection is never dropped when it is disposed, unlike the
   * platform bus.
   */
  public MessageBusConnection connect(Disposable parentDisposable) {
    return new MessageBusConnection(this);
  }

  <L> void subscribe(Topic<L> topic, L handler) {
    mySubscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object subscriber : mySubscribers.getOrDefault(topic, List.of())) {
        method.invoke(subscriber, args);
      }
      return null;
    }));
  }
}
