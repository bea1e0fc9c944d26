/*
 * Holds what operator classes and families share: an access method, kept by id, by name and as a
 * resolved object, plus the lists of operators and support functions bound to it. The two lists
 * are stored through the tab-separated list types of PgGPlumBasePropertyConverter. Each varargs
 * setter wraps its arguments with Arrays.asList and then calls the list setter of the same name.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Arrays;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.basic.BasicModSchemaObject;
import java.util.List;

public interface PgGPlumBaseOperatorAmHolder extends PgGPlumBaseCatalogObject, BasicModSchemaObject, PgBaseObjectWithOwner {
  PgGPlumBaseAccessMethod getAccessMethod();
  long getAccessMethodId();
  String getAccessMethodName();
  List<PgAmOp> getAmOps();
  List<PgAmProc> getAmProcs();
  void setAccessMethodId(long accessMethodId);
  void setAccessMethodName(String accessmethodname);
  void setAmOps(List<PgAmOp> amops);
  void setAmProcs(List<PgAmProc> amprocs);
  /**
   * The list passed on is a fixed-size view backed by the varargs array; calling with no values
   * passes an empty list.
   */
  default void setAmOps(PgAmOp... values) { setAmOps(Arrays.asList(values)); }
  default void setAmProcs(PgAmProc... values) { setAmProcs(Arrays.asList(values)); }
  BasicMetaPropertyId<String> ACCESS_METHOD_NAME = BasicMetaPropertyId.create("AccessMethodName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<List<PgAmOp>> AM_OPS = BasicMetaPropertyId.create("AmOps", PgGPlumBasePropertyConverter.T_LIST_OF_PG_AM_OP);
  BasicMetaPropertyId<List<PgAmProc>> AM_PROCS = BasicMetaPropertyId.create("AmProcs", PgGPlumBasePropertyConverter.T_LIST_OF_PG_AM_PROC);
}
