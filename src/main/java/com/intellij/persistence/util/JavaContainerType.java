package com.intellij.persistence.util;

/**
 * The kinds of container a persistent attribute's Java type may be.
 */
public enum JavaContainerType {
  COLLECTION, LIST, SET, MAP, ARRAY;

  public static boolean isCollectionOrMap(JavaContainerType type) {
    return type != null && type != ARRAY;
  }
}
