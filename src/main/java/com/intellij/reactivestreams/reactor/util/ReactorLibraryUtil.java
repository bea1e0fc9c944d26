package com.intellij.reactivestreams.reactor.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;

/** Questions about the Reactor library a project uses. */
public final class ReactorLibraryUtil {
  public static final String FLUX = "reactor.core.publisher.Flux";
  public static final String MONO = "reactor.core.publisher.Mono";

  private ReactorLibraryUtil() {
  }

  /** True when Reactor's publishers are on the project's classpath. */
  public static boolean hasReactorLibrary(Project project) {
    // Flux alone stands for the library. The search runs in all scope, which includes libraries,
    // not just sources.
    return JavaPsiFacade.getInstance(project).findClass(FLUX, GlobalSearchScope.allScope(project)) != null;
  }

  /** True for a Flux or a Mono, or a type below them. */
  public static boolean isReactorPublisher(PsiType type) {
    // Subtypes of either count, so a class that extends Flux also qualifies.
    return InheritanceUtil.isInheritor(type, FLUX) || InheritanceUtil.isInheritor(type, MONO);
  }
}
