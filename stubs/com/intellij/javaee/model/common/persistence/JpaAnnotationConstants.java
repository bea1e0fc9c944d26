// Stand-in for the Java EE plug-in's JpaAnnotationConstants (the JPA annotations under their javax and jakarta
// names): only what this project calls.
package com.intellij.javaee.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

public interface JpaAnnotationConstants extends JavaeePersistenceConstants {
  JavaeeClass COLUMN_ANNO = new JavaeeClass("javax.persistence.Column");
  JavaeeClass JOIN_COLUMN_ANNO = new JavaeeClass("javax.persistence.JoinColumn");
  JavaeeClass PRIMARY_KEY_JOIN_COLUMN_ANNO = new JavaeeClass("javax.persistence.PrimaryKeyJoinColumn");
  JavaeeClass ACCESS_ANNO = new JavaeeClass("javax.persistence.Access");
  JavaeeClass EMBEDDABLE_ANNO = new JavaeeClass("javax.persistence.Embeddable");
  JavaeeClass MAP_KEY_ANNO = new JavaeeClass("javax.persistence.MapKey");
  JavaeeClass UNIQUE_CONSTRAINT_ANNO = new JavaeeClass("javax.persistence.UniqueConstraint");
}
