package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.google.gson.annotations.SerializedName;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

/**
 * What to compile: a file, or the project of a config. The macro roots are sent for an output folder with macros.
 */
public class TypeScriptCompileFileArgs extends TypeScriptFileWithConfigArgs {
  /**
   * The JSON names differ from the field names: includeErrors is sent as "richResponse" and force
   * as "forced".
   */
  @SerializedName("richResponse") public boolean includeErrors;
  @SerializedName("forced") public boolean force;
  public LocalFilePath contentRootForMacro;
  public LocalFilePath sourceRootForMacro;
}
