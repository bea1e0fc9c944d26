/*
 * Holds one template's indexed summary: include paths in encounter order plus sets of macro names,
 * function names and root paths, compared by value so that equal summaries match.
 */
package com.intellij.freemarker;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FtlIndexInfo {
  public final List<String> includes;
  public final Set<String> macros;
  public final Set<String> functions;
  public final Set<String> roots;

  /**
   * Each field is an unmodifiable view over the passed collection, not a copy, so later changes
   * made through the caller's reference still show through.
   */
  public FtlIndexInfo(List<String> includes, Set<String> macros, Set<String> functions, Set<String> roots) {
    this.includes = Collections.unmodifiableList(includes);
    this.macros = Collections.unmodifiableSet(macros);
    this.functions = Collections.unmodifiableSet(functions);
    this.roots = Collections.unmodifiableSet(roots);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FtlIndexInfo)) return false;
    FtlIndexInfo that = (FtlIndexInfo)o;
    return Objects.equals(includes, that.includes) &&
           Objects.equals(macros, that.macros) &&
           Objects.equals(functions, that.functions) &&
           Objects.equals(roots, that.roots);
  }

  @Override
  public int hashCode() {
    return Objects.hash(includes, macros, functions, roots);
  }
}
