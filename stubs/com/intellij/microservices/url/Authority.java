// Stand-in for the microservices plug-in's Authority: only what this project calls.
package com.intellij.microservices.url;

public interface Authority {
  record Exact(String text) implements Authority {
  }
}
