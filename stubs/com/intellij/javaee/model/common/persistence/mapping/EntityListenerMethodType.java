// Stand-in for the Java EE plug-in's common persistence EntityListenerMethodType: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public enum EntityListenerMethodType {
  POST_LOAD, POST_PERSIST, POST_REMOVE, POST_UPDATE, PRE_PERSIST, PRE_REMOVE, PRE_UPDATE
}
