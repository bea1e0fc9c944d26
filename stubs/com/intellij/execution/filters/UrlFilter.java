// Stand-in for the IDE platform's UrlFilter: only what this project calls.
package com.intellij.execution.filters;

/** Links URLs in console lines; no browser here, so it links nothing. */
public class UrlFilter implements Filter {
  @Override
  public Result applyFilter(String line, int entireLength) {
    return null;
  }
}
