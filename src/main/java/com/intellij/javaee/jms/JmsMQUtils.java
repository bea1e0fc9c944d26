package com.intellij.javaee.jms;

import com.intellij.javaee.constants.JavaeeExtensionsConstants;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * JMS queues and topics as message destinations.
 */
public final class JmsMQUtils {
  private JmsMQUtils() {
  }

  /** The JMS API, javax or jakarta, is on the project's class path. */
  public static boolean isJmsAvailable(Project project) {
    JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
    // allScope takes in libraries as well as sources, so an API that comes from a dependency
    // counts.
    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    // Each name of JMS_SESSION is tried in turn, stopping at the first class found; JMS_CONTEXT is
    // not consulted.
    for (String session : JavaeeExtensionsConstants.JMS_SESSION.all()) {
      if (facade.findClass(session, scope) != null) return true;
    }
    return false;
  }
}
