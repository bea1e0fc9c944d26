package com.intellij.database.model.basic;

/** A node of a model's tree: an element or a family of elements. */
public interface BasicNode {
}
