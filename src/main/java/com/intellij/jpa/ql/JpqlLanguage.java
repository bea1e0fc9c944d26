/*
 * Defines the base JPA query language and three dialects, HQL, EJBQL and EQL, each with JPQL as
 * its base language. The display name and the file type are picked by comparing this against the
 * shared instances. Any other instance falls through to the EJB QL branch.
 */
package com.intellij.jpa.ql;

import com.intellij.lang.InjectableLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JpqlLanguage extends Language implements InjectableLanguage {

  // dialects are anonymous subclasses so that each one is registered under its own class
  public static final JpqlLanguage JPQL = new JpqlLanguage();
  public static final JpqlLanguage HQL = new JpqlLanguage(JPQL, "HQL") {};
  public static final JpqlLanguage EJBQL = new JpqlLanguage(JPQL,"EJBQL") {};
  public static final JpqlLanguage EQL = new JpqlLanguage(JPQL,"EQL") {};

  protected JpqlLanguage() {
    // The base language has no parent and is registered under the id "JPAQL".
    this(null, "JPAQL");
  }

  public JpqlLanguage(JpqlLanguage baseLanguage, String id) {
    super(baseLanguage, id);
  }

  @Override
  public @NotNull @NonNls String getDisplayName() {
    return this == JPQL? "JPA QL": this == HQL? "Hibernate QL": this == EQL? "EclipseLink QL": "EJB QL";
  }

  @NotNull
  @Override
  public LanguageFileType getAssociatedFileType() {
    // This follows the same order as getDisplayName, so each language and its file type stay
    // paired. QlFileType builds its constants from these languages.
    return this == JPQL? QlFileType.JPQL_FILE_TYPE: this == HQL? QlFileType.HQL_FILE_TYPE: this == EQL? QlFileType.EQL_FILE_TYPE: QlFileType.EJBQL_FILE_TYPE;
  }
}
