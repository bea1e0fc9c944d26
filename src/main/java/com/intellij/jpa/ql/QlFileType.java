/*
 * Supplies one file type per QL language constant. The name, description, extension and icon are
 * chosen by identity comparison with the four constants. Other instances fall back to the
 * language's display name, its lowercased id, or no icon.
 */
package com.intellij.jpa.ql;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.text.StringUtil;

import icons.JpaQLIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class QlFileType extends LanguageFileType {

  public static final QlFileType JPQL_FILE_TYPE = new QlFileType(JpqlLanguage.JPQL);
  public static final QlFileType HQL_FILE_TYPE = new QlFileType(JpqlLanguage.HQL);
  public static final QlFileType EJBQL_FILE_TYPE = new QlFileType(JpqlLanguage.EJBQL);
  public static final QlFileType EQL_FILE_TYPE = new QlFileType(JpqlLanguage.EQL);

  protected QlFileType(Language language) {
    super(language);
  }

  @Override
  public @NotNull String getName() {
    // The name is the language display name, so HQL_FILE_TYPE is named "Hibernate QL".
    return getLanguage().getDisplayName();
  }

  @Override
  public @NotNull @NonNls String getDescription() {
    return this==JPQL_FILE_TYPE?"JPA query":this==HQL_FILE_TYPE?"Hibernate query": this==EJBQL_FILE_TYPE?"Entity EJB query":this==EQL_FILE_TYPE?"EclipseLink JPA query":getLanguage().getDisplayName();
  }

  @Override
  public @NotNull String getDefaultExtension() {
    // JPQL uses "ql", and the others lowercase the language id. HQL gives "hql", EJBQL gives
    // "ejbql" and EQL gives "eql".
    return this==JPQL_FILE_TYPE? "ql": StringUtil.toLowerCase(getLanguage().getID());
  }

  @Override
  public Icon getIcon() {
    // Any instance other than the four constants gets a null icon.
    return this==JPQL_FILE_TYPE? JpaQLIcons.JPA_QL:this==HQL_FILE_TYPE?JpaQLIcons.Hibernate_QL:this==EJBQL_FILE_TYPE?JpaQLIcons.EJB_QL:this== EQL_FILE_TYPE ? JpaQLIcons.EclispeLink_QL:null;
  }
}
