package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Offers templates the variables and include targets that the framework they run in provides.
 */
public abstract class FtlGlobalVariableProvider {
  /**
   * Implementations are found by this extension point name.
   */
  public static final ExtensionPointName<FtlGlobalVariableProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.freemarker.globalVariableProvider");

  /** The variables every template of the file's kind sees. */
  @NotNull
  public abstract List<? extends FtlVariable> getGlobalVariables(FtlFile file);

  /** Include paths that lead to files of the framework ("spring.ftl"), by the path; none unless the provider has some. */
  @NotNull
  public Map<String, FtlFile> getSpecialFileReferenceValues(@NotNull FtlFile file) {
    // The default map is empty and cannot be changed. A provider that has paths overrides this
    // method.
    return Collections.emptyMap();
  }
}
