package com.intellij.spring.data.commons.util;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.InheritanceUtil;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Spring Data repositories: their domain type and their query methods.
 */
public final class SpringDataUtil {
  public static final String REPOSITORY = "org.springframework.data.repository.Repository";

  /** The query annotations of the Spring Data modules, which give a method its query instead of its name. */
  private static final List<String> QUERY_ANNOTATIONS = List.of("org.springframework.data.jpa.repository.Query",
                                                                "org.springframework.data.mongodb.repository.Query",
                                                                "org.springframework.data.jdbc.repository.query.Query",
                                                                "org.springframework.data.r2dbc.repository.Query",
                                                                "org.springframework.data.neo4j.repository.query.Query",
                                                                "org.springframework.data.cassandra.repository.Query",
                                                                "org.springframework.data.elasticsearch.annotations.Query",
                                                                "org.springframework.data.couchbase.repository.Query");

  private SpringDataUtil() {
  }

  /**
   * A method with any of these annotations takes its query from the annotation. A null method
   * counts as having none.
   */
  public static boolean hasQueryAnnotation(@Nullable PsiMethod method) {
    if (method == null) return false;
    for (String annotation : QUERY_ANNOTATIONS) {
      if (method.hasAnnotation(annotation)) return true;
    }
    return false;
  }

  /**
   * The domain class and id type a repository interface gives the Repository type it extends, directly or through
   * another repository type ({@code interface Users extends CrudRepository<User, Long>}); null for a class that is no
   * repository or whose domain class cannot be found.
   */
  @Nullable
  public static Pair<PsiClass, PsiType> getDomainClassAndIdType(PsiClass repository) {
    if (repository == null || !repository.isInterface()) return null;
    // Only directly extended types are read. The first one that resolves wins.
    for (PsiClassType type : repository.getExtendsListTypes()) {
      final PsiType[] arguments = type.getParameters();
      // Exactly two type arguments are required. A type that does not reach Repository is skipped.
      if (arguments.length != 2 || !InheritanceUtil.isInheritor(type, REPOSITORY)) continue;
      // The domain class is looked up by its written name in all scope. A type variable or an
      // unknown name gives null, and the next extended type is tried.
      final PsiClass domainClass = JavaPsiFacade.getInstance(repository.getProject())
        .findClass(arguments[0].getCanonicalText(), GlobalSearchScope.allScope(repository.getProject()));
      // The id type is kept as written and is not resolved to a class.
      if (domainClass != null) return Pair.create(domainClass, arguments[1]);
    }
    return null;
  }
}
