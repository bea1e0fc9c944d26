package com.intellij.persistence.model.manipulators;

/**
 * What the user answers to the questions an action asks while it runs.
 */
public interface UserResponse {
}
