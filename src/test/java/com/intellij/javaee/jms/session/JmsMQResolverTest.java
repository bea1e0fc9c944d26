/*
 * Tests the JMS resolver factory against a fake project whose JavaPsiFacade finds only the class
 * names it is given. With either the javax or the jakarta Session class present, the factory
 * returns eight resolvers. Each supports one type, alternating Queue and Topic, and none offers
 * variants. A project lacking a Session class gets no resolvers.
 */
package com.intellij.javaee.jms.session;

import com.intellij.microservices.mq.MQResolver;
import com.intellij.microservices.mq.MQTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JmsMQResolverTest {
  /**
   * Serves JavaPsiFacade and nothing else; a found class reports the part after the last dot, so
   * "javax.jms.Session" yields "Session".
   */
  private static Project projectWith(Set<String> classes) {
    return new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass != JavaPsiFacade.class) return null;
        return serviceClass.cast(new JavaPsiFacade() {
          @Override
          public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
            return classes.contains(qualifiedName) ? () -> qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1) : null;
          }
        });
      }
    };
  }

  @Test
  void projectsWithJmsGetQueueAndTopicResolversForSessionsAndContexts() {
    for (String session : List.of("javax.jms.Session", "jakarta.jms.Session")) {
      Project project = projectWith(Set.of(session));
      List<MQResolver> resolvers = new JmsMQResolver.Factory().forProject(project);
      // Eight resolvers come back for each Session flavour, checked once per loop pass.
      assertEquals(8, resolvers.size());
      List<String> types = new ArrayList<>();
      for (MQResolver resolver : resolvers) {
        assertEquals(1, resolver.getSupportedTypes().size());
        types.add(resolver.getSupportedTypes().get(0).getName());
        // No resolver offers any variant for the queue exchange type.
        assertFalse(resolver.getVariants(MQTypes.QUEUE_EXCHANGE_TYPE).iterator().hasNext());
      }
      assertEquals(List.of("Queue", "Topic", "Queue", "Topic", "Queue", "Topic", "Queue", "Topic"), types);
    }
  }

  @Test
  void projectsWithoutJmsGetNoResolvers() {
    // A project with only javax.jms.Queue gets an empty list, so Queue alone does not enable the
    // resolvers.
    assertEquals(List.of(), new JmsMQResolver.Factory().forProject(projectWith(Set.of("javax.jms.Queue"))));
  }
}
