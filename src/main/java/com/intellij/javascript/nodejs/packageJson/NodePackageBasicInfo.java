/*
 * A name and an optional description, compared by both.
 */
package com.intellij.javascript.nodejs.packageJson;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Name and description of a Node package, as a registry search lists it.
 */
public class NodePackageBasicInfo {
  private final String myName;
  private final String myDescription;

  public NodePackageBasicInfo(@NotNull String name, @Nullable String description) {
    myName = name;
    myDescription = description;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable String getDescription() {
    return myDescription;
  }

  @Override
  public boolean equals(Object o) {
    // Two null descriptions count as equal, so packages found without a description still compare
    // equal by name.
    return o instanceof NodePackageBasicInfo info && myName.equals(info.myName) && Objects.equals(myDescription, info.myDescription);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myDescription);
  }

  @Override
  public String toString() {
    // Gives only the name, without the description.
    return myName;
  }
}
