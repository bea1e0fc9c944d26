package com.intellij.database.dataSource;

import com.intellij.database.util.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A driver the user can edit: its id, name, class and URL forms, and the artifacts it is made of.
 */
public class DatabaseDriverImpl implements DatabaseDriver {
  private final String myId;
  private String myName;
  private String myDriverClass;
  /**
   * Cleared and refilled by copyFrom rather than replaced, so a list taken from getUrlTemplates or
   * getArtifacts stays this driver's list.
   */
  private final List<String> myUrlTemplates = new ArrayList<>();
  private final List<ArtifactRef> myArtifacts = new ArrayList<>();

  public DatabaseDriverImpl(@NotNull String id, @NotNull String name) {
    myId = id;
    myName = name;
  }

  /** A copy that can be edited without changing this driver. */
  public @NotNull DatabaseDriverImpl copy() {
    DatabaseDriverImpl copy = new DatabaseDriverImpl(myId, myName);
    copy.copyFrom(this);
    return copy;
  }

  /** Takes over everything but the id. */
  public void copyFrom(@NotNull DatabaseDriverImpl other) {
    myName = other.myName;
    myDriverClass = other.myDriverClass;
    // The id is left alone, and both lists keep their identity; the entries themselves are shared
    // with the other driver.
    myUrlTemplates.clear();
    myUrlTemplates.addAll(other.myUrlTemplates);
    myArtifacts.clear();
    myArtifacts.addAll(other.myArtifacts);
  }

  /** Whether the other driver has the same settings. */
  public boolean sameAs(@NotNull DatabaseDriverImpl other) {
    // The driver class may be null, hence Objects.equals; the lists must match in order as well as
    // content.
    return myName.equals(other.myName) && Objects.equals(myDriverClass, other.myDriverClass) &&
           myUrlTemplates.equals(other.myUrlTemplates) && myArtifacts.equals(other.myArtifacts);
  }

  @Override
  public @NotNull String getId() {
    return myId;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  @Override
  public @Nullable String getDriverClass() {
    return myDriverClass;
  }

  public void setDriverClass(@Nullable String driverClass) {
    myDriverClass = driverClass;
  }

  @Override
  public @NotNull List<String> getUrlTemplates() {
    return myUrlTemplates;
  }

  @Override
  public @NotNull List<ArtifactRef> getArtifacts() {
    return myArtifacts;
  }

  /** Whether the URL has the form of one of the driver's templates: it starts as the template does before its first parameter. */
  public boolean acceptsUrl(@Nullable String url) {
    if (url == null) return false;
    for (String template : myUrlTemplates) {
      int brace = template.indexOf('{');
      String prefix = brace < 0 ? template : template.substring(0, brace);
      // A template that starts with a brace has an empty prefix and would match any URL, so it
      // never accepts one.
      if (!prefix.isEmpty() && url.startsWith(prefix)) return true;
    }
    return false;
  }

  /** Whether the artifact reference is the artifact version: the same id, and the same version unless the reference takes any. */
  public static boolean matches(@NotNull ArtifactRef ref, @NotNull DatabaseArtifactList.ArtifactVersion version) {
    Version refVersion = ref.getArtifactVersion();
    // A null reference version takes every version of the same id.
    return ref.getId().equals(version.artifactId) && (refVersion == null || refVersion.equals(version.version));
  }

  @Override
  public String toString() {
    return myName;
  }
}
