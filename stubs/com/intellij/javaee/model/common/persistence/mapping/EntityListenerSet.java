// Stand-in for the Java EE plug-in's common persistence EntityListenerSet: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import java.util.List;

public interface EntityListenerSet {
  List<? extends EntityListener> getEntityListeners();
}
