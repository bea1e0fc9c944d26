package com.intellij.spring.integration;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The icons of Spring Integration; the diagram ones also tell the kind of an endpoint element.
 */
public final class SpringIntegrationCoreIcons {
  private SpringIntegrationCoreIcons() {
  }

  public static final class Diagram {
    /**
     * The diagram icons load when Diagram is first used, not with the outer class.
     */
    public static final @NotNull Icon InboundAdapter = load("icons/diagram/inboundAdapter.svg");
    public static final @NotNull Icon OutboundAdapter = load("icons/diagram/outboundAdapter.svg");
    public static final @NotNull Icon OutboundGateway = load("icons/diagram/outboundGateway.svg");
  }

  private static @NotNull Icon load(@NotNull String path) {
    // Paths resolve through this class's loader, so the files must be reachable by it.
    return IconManager.getInstance().getIcon(path, SpringIntegrationCoreIcons.class.getClassLoader());
  }
}
