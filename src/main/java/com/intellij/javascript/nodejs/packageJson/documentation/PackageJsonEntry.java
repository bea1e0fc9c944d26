/*
 * Immutable value holder pairing a package.json entry name with a plain-text short description and
 * an HTML full description; all three are set once in the constructor and only read back through
 * getters.
 */
package com.intellij.javascript.nodejs.packageJson.documentation;

import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;

public class PackageJsonEntry {

  @NlsSafe
  @NotNull
  private final String myName;
  @NlsSafe
  @NotNull
  private final String myShortDescription;
  @NlsSafe
  @NotNull
  private final String myHtmlFullDescription;

  public PackageJsonEntry(@NlsSafe @NotNull String name,
                          @NlsSafe @NotNull String shortDescription,
                          @NlsSafe @NotNull String htmlFullDescription) {
    myName = name;
    myShortDescription = shortDescription;
    myHtmlFullDescription = htmlFullDescription;
  }

  @NlsSafe
  @NotNull
  public String getName() {
    return myName;
  }

  @NlsSafe
  @NotNull
  public String getShortDescription() {
    return myShortDescription;
  }

  @NlsSafe
  @NotNull
  public String getHtmlFullDescription() {
    return myHtmlFullDescription;
  }
}
