// Stand-in for the IDE platform's ServerNode of the servers tree: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui.tree;

public interface ServerNode {
  /** The server the node shows. */
  Object getValue();
}
