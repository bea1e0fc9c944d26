package com.intellij.javascript.nodejs.library.yarn;

import com.intellij.javascript.nodejs.util.NodePackage;

import org.jetbrains.annotations.NotNull;

/**
 * A package that Yarn Plug'n'Play serves from its cache; its path starts with "yarn:".
 */
public class YarnPnpNodePackage extends NodePackage {
  public YarnPnpNodePackage(@NotNull String path) {
    super(path);
  }
}
