/*
 * Keeps the place info a provider was made for. A factory builds one provider for each place, and
 * subclasses read the project and the place from this field when they look for candidates.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * A candidates provider made for one place.
 */
public abstract class JSImportCandidatesBase implements JSImportCandidatesProvider {
  @NotNull protected final JSImportPlaceInfo myPlaceInfo;

  protected JSImportCandidatesBase(@NotNull JSImportPlaceInfo placeInfo) {
    myPlaceInfo = placeInfo;
  }

  @NotNull
  protected Project getProject() {
    return myPlaceInfo.getProject();
  }
}
