package com.intellij.javascript.nodejs.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Node package given either as a package (a constant) or by a name that is looked up when the
 * package is needed (such as "npm").
 */
public class NodePackageRef {
  private final NodePackage myConstantPackage;
  private final String myReferenceName;

  /**
   * The factories below set exactly one of the two and leave the other null.
   */
  protected NodePackageRef(@Nullable NodePackage constantPackage, @Nullable String referenceName) {
    myConstantPackage = constantPackage;
    myReferenceName = referenceName;
  }

  public static @NotNull NodePackageRef create(@NotNull NodePackage nodePackage) {
    return new NodePackageRef(nodePackage, null);
  }

  public static @NotNull NodePackageRef create(@NotNull String referenceName) {
    return new NodePackageRef(null, referenceName);
  }

  public @Nullable NodePackage getConstantPackage() {
    return myConstantPackage;
  }

  public @Nullable String getReferenceName() {
    return myReferenceName;
  }

  /** The package's path for a constant package, else the reference name. */
  public @NotNull String getIdentifier() {
    // Throws when a reference was built with neither a package nor a name.
    return myConstantPackage != null ? myConstantPackage.getSystemIndependentPath() : Objects.requireNonNull(myReferenceName);
  }

  @Override
  public boolean equals(Object o) {
    // The class must be the same, so a subclass instance never equals a plain reference with the
    // same fields.
    return o instanceof NodePackageRef ref && getClass() == o.getClass() &&
           Objects.equals(myConstantPackage, ref.myConstantPackage) && Objects.equals(myReferenceName, ref.myReferenceName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myConstantPackage, myReferenceName);
  }

  @Override
  public String toString() {
    return getIdentifier();
  }
}
