// Stand-in for the IDE platform's XmlDomBundle: the messages of its DOM inspections that this project shows.
package com.intellij.util.xml;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Stand-in for the IDE platform's XmlDomBundle: the messages of its DOM inspections that this project shows.
 */
public final class XmlDomBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.XmlDomBundle";
  private static final XmlDomBundle INSTANCE = new XmlDomBundle();

  private XmlDomBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
