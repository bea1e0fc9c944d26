/*
 * Holds an element's name and turns it, on demand, into either one reference expression or a list
 * of them split on a separator. Both forms share one cache field. References are built through the
 * stub's PSI element, so they are parsed in that element's dialect.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlPsiElementFactory;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.StringRef;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlNamedElementStub<T extends SqlElement> extends StubBase<T> {
  protected final StringRef myName;
  /**
   * Holds either a single SqlReferenceExpression or a List of them. Whichever getter runs replaces
   * the other form, so alternating the two getters rebuilds the cache on each call.
   */
  private Object myNameReference;

  public SqlNamedElementStub(StubElement<?> parent, @NotNull IStubElementType<? extends SqlNamedElementStub<T>, T> elementType, @Nullable StringRef name) {
    super(parent, elementType);
    myName = name;
  }

  @Nullable
  public String getName() {
    return myName == null ? null : myName.getString();
  }

  @Nullable
  public SqlReferenceExpression getNameReference(@Nullable SqlReferenceElementType type) {
    if (type == null) {
      return null;
    }

    Object cur = myNameReference;
    // A cached null, left by a blank name, fails this check, so building the reference is retried
    // on every call.
    if (!(cur instanceof SqlReferenceExpression)) {
      myNameReference = cur = createReference(type, getName());
    }

    return (SqlReferenceExpression) cur;
  }

  @Nullable
  public List<SqlReferenceExpression> getNameReferences(@Nullable SqlReferenceElementType type, @NotNull String separator) {
    if (type == null) {
      return null;
    }

    Object cur = myNameReference;
    if (!(cur instanceof List)) {
      myNameReference = cur = createReferences(type, getName(), separator);
    }

    return (List<SqlReferenceExpression>) cur;
  }

  private List<SqlReferenceExpression> createReferences(SqlReferenceElementType type, String text, String separator) {
    // A blank name caches an empty list rather than null, so later calls reuse it.
    if (StringUtil.isEmptyOrSpaces(text)) return Collections.emptyList();

    List<SqlReferenceExpression> list = new SmartList<SqlReferenceExpression>();
    // Blank pieces get null from createReference and are dropped. For example, the name a..b with
    // separator . gives two references, for a and b.
    for (String s : StringUtil.split(text, separator)) {
      ContainerUtil.addIfNotNull(list, createReference(type, s));
    }
    return list;
  }

  @Nullable
  protected SqlReferenceExpression createReference(@NotNull SqlReferenceElementType type, @Nullable String text) {
    if (StringUtil.isEmptyOrSpaces(text)) return null;

    // The PSI element supplies both the dialect used for parsing and the context that the new
    // reference is attached to.
    T psi = getPsi();
    SqlLanguageDialect language = SqlImplUtil.getSqlDialectSafe(psi);
    return SqlPsiElementFactory.createReferenceFromText(text, language, type, psi);
  }
}
