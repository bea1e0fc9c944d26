/*
 * An application-level service that persists the CSS duplicate bound under "other.xml"; the
 * instance itself serves as its own serialized state.
 */
package com.intellij.dupLocator;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@State(name = "CssDuplocateSettings", storages = @Storage("other.xml"))
public class CssDuplocateSettings implements PersistentStateComponent<CssDuplocateSettings> {

  /**
   * The minimum number of declarations that blocks must share to count as duplicates; it defaults
   * to 5.
   */
  public int LOWER_BOUND = 5;

  public static CssDuplocateSettings getInstance() {
    return ApplicationManager.getApplication().getService(CssDuplocateSettings.class);
  }

  @Override
  public CssDuplocateSettings getState()
  {
    return this;
  }

  @Override
  public void loadState(@NotNull CssDuplocateSettings object) {
    // Copies the loaded bean's fields into this instance, so callers keep the same service object.
    XmlSerializerUtil.copyBean(object, this);
  }
}
