// Stand-in for the IDE platform's Graph: only what this project calls.
package com.intellij.util.graph;

import java.util.Collection;
import java.util.Iterator;

public interface Graph<Node> {
  Collection<Node> getNodes();

  Iterator<Node> getIn(Node n);

  Iterator<Node> getOut(Node n);
}
