// Stand-in for the IDE platform's SemVer: only what this project calls.
package com.intellij.util.text;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SemVer implements Comparable<SemVer> {
  private final String myRawVersion;
  private final int myMajor;
  private final int myMinor;
  private final int myPatch;
  private final String myPreRelease;

  public SemVer(@NotNull String rawVersion, int major, int minor, int patch, @Nullable String preRelease) {
    myRawVersion = rawVersion;
    myMajor = major;
    myMinor = minor;
    myPatch = patch;
    myPreRelease = preRelease;
  }

  public SemVer(@NotNull String rawVersion, int major, int minor, int patch) {
    this(rawVersion, major, minor, patch, null);
  }

  /** Parses "major.minor.patch" with an optional "-preRelease" tail; null for anything else. */
  public static @Nullable SemVer parseFromText(@Nullable String text) {
    if (text == null) return null;
    int dash = text.indexOf('-');
    String main = dash < 0 ? text : text.substring(0, dash);
    String preRelease = dash < 0 ? null : text.substring(dash + 1);
    String[] parts = main.split("\\.", -1);
    if (parts.length != 3) return null;
    try {
      int major = Integer.parseInt(parts[0]);
      int minor = Integer.parseInt(parts[1]);
      int patch = Integer.parseInt(parts[2]);
      if (major < 0 || minor < 0 || patch < 0) return null;
      return new SemVer(text, major, minor, patch, preRelease);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public @NotNull String getRawVersion() {
    return myRawVersion;
  }

  public @NotNull String getParsedVersion() {
    return myMajor + "." + myMinor + "." + myPatch + (myPreRelease != null ? "-" + myPreRelease : "");
  }

  public int getMajor() {
    return myMajor;
  }

  public int getMinor() {
    return myMinor;
  }

  public int getPatch() {
    return myPatch;
  }

  public @Nullable String getPreRelease() {
    return myPreRelease;
  }

  @Override
  public int compareTo(@NotNull SemVer o) {
    if (myMajor != o.myMajor) return Integer.compare(myMajor, o.myMajor);
    if (myMinor != o.myMinor) return Integer.compare(myMinor, o.myMinor);
    if (myPatch != o.myPatch) return Integer.compare(myPatch, o.myPatch);
    if (myPreRelease == null || o.myPreRelease == null) return myPreRelease == null ? (o.myPreRelease == null ? 0 : 1) : -1;
    return myPreRelease.compareTo(o.myPreRelease);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SemVer v && myMajor == v.myMajor && myMinor == v.myMinor && myPatch == v.myPatch &&
           Objects.equals(myPreRelease, v.myPreRelease);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMajor, myMinor, myPatch, myPreRelease);
  }

  @Override
  public String toString() {
    return myRawVersion;
  }
}
