/*
 * Exposes SVG icons as shared constants, each loaded once during class initialization through the
 * IDE's IconManager, with the path, cache key and flags fixed per icon.
 */
package com.intellij.swagger;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class SwaggerIcons {
  @NotNull
  public static final Icon Endpoint = load("icons/endpoint.svg", 2514672700509205481L, 0);
  @NotNull
  public static final Icon EndpointGutter = load("icons/endpointGutter.svg", 4762096637129433232L, 2);
  @NotNull
  public static final Icon Entity = load("icons/entity.svg", -6569519493811091315L, 0);
  @NotNull
  public static final Icon Openapi = load("icons/openapi.svg", 7957929089896689165L, 2);
  @NotNull
  public static final Icon OpenapiDiff = load("icons/openapiDiff.svg", -481161939394197937L, 2);
  @NotNull
  public static final Icon Swagger = load("icons/swagger.svg", 3860840781778581529L, 0);

  @NotNull
  private static Icon load(@NotNull final String path, final long cacheKey, final int flags) {
    // Uses this class's class loader, so each path resolves against the resources bundled
    // alongside SwaggerIcons; the cache key and flags pass through unchanged.
    return IconManager.getInstance().loadRasterizedIcon(path, SwaggerIcons.class.getClassLoader(), cacheKey, flags);
  }
}
