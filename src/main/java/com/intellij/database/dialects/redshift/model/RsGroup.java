/*
 * Keeps a group's members as a list of numeric ids, not as element references. The list can be set
 * whole, set to null, or given as varargs.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

/** A group of Redshift users. */
public interface RsGroup extends BasicModNamedElement, BasicModIdentifiedElement {
  List<Long> getMemberIds();
  void setMemberIds(@Nullable List<Long> memberIds);
  void setMemberIds(Long... memberIds);

  /**
   * The member ids go through the list-of-long converter.
   */
  BasicMetaPropertyId<List<Long>> MEMBER_IDS = BasicMetaPropertyId.create("MemberIds", PropertyConverter.T_LIST_OF_LONG);
}
