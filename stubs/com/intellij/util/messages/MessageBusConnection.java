// Stand-in for the IDE platform's MessageBusConnection: only what this project calls.
package com.intellij.util.messages;

public class MessageBusConnection {
  private final MessageBus myBus;

  MessageBusConnection(MessageBus bus) {
    myBus = bus;
  }

  /**
   * Does nothing in this stub, unlike the platform, which stops delivering messages to this
   * connection's handlers.
   */
  public void disconnect() {
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myBus.subscribe(topic, handler);
  }
}
