/*
 * Checks how ScriptingCapabilitiesImpl answers by script category, property and server version.
 * caps() builds one instance from a fixed argument list, passing only the per-property create and
 * alter maps from each test; rename is available from version 10, COMMENT is conditional and
 * ON_DELETE allows only cascade and no_action. Each answer is a VersionedCapability that is asked
 * with V9 or V10.
 */
package com.intellij.database.dialects.base.generator;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.script.generator.ScriptCategory;
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability;
import com.intellij.database.util.Version;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ScriptingCapabilitiesImplTest {
  private static final BasicMetaPropertyId<CascadeRule> ON_DELETE = BasicMetaPropertyId.create("OnDelete", PropertyConverter.T_CASCADE_RULE);
  /**
   * V9 is just below the version-10 thresholds used here, and V10 is exactly at them.
   */
  private static final Version V9 = Version.of(9), V10 = Version.of(10);

  /**
   * The raw Map casts let maps with wildcard keys pass as the constructor's parameter types.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static ScriptingCapabilitiesImpl caps(Map<BasicMetaPropertyId<?>, VersionedCapability<Boolean>> create,
                                                Map<BasicMetaPropertyId<?>, VersionedCapability<Boolean>> alter) {
    // Rename answers false below 10 and true from 10 on.
    VersionedCapability<Boolean> renameSince10 = CapabilitiesKt.since(V10);
    return new ScriptingCapabilitiesImpl(CapabilitiesKt.getSUPPORTED(), CapabilitiesKt.getUNSUPPORTED(), 1,
                                         CapabilitiesKt.getSUPPORTED(), renameSince10, CapabilitiesKt.getUNSUPPORTED(),
                                         CapabilitiesKt.getUNSUPPORTED(), CapabilitiesKt.getUNSUPPORTED(),
                                         (Map)create, (Map)alter, Set.of(BasicModNamedElement.COMMENT),
                                         (Map)Map.of(ON_DELETE, List.of(CascadeRule.cascade, CascadeRule.no_action)), List.of(V10));
  }

  @Test
  void answersFollowTheCategoryAndTheServerVersion() {
    // The alter map has one entry, NAME from V10, so ALTER flips between V9 and V10.
    ScriptingCapabilitiesImpl caps = caps(Map.of(), Map.of(BasicModNamedElement.NAME, CapabilitiesKt.since(V10)));
    assertTrue(caps.get(ScriptCategory.CREATE_BEFORE_IMPORT).get(V9));
    assertTrue(caps.get(ScriptCategory.DROP_COMPLETE).get(V9));
    assertFalse(caps.get(ScriptCategory.ALTER).get(V9));
    assertTrue(caps.get(ScriptCategory.ALTER).get(V10));
    assertFalse(caps.get(ScriptCategory.TRUNCATE).get(V10));
    // Rename follows renameSince10, so it is false at 9 and true at 10.
    assertFalse(caps.getRename().get(V9));
    assertTrue(caps.getRename().get(V10));
    assertTrue(caps.isConditional(BasicModNamedElement.COMMENT));
  }

  @Test
  void autoIncrementAndIdentityStandInForEachOther() {
    // Identity is only in the create map and auto-increment only in the alter map, yet each one is
    // asked for under the other.
    ScriptingCapabilitiesImpl caps = caps(Map.of(BasicModTableColumn.SEQUENCE_IDENTITY, CapabilitiesKt.getSUPPORTED()),
                                          Map.of(BasicModTableColumn.AUTO_INC, CapabilitiesKt.getSUPPORTED()));
    assertTrue(caps.canCreateWith(BasicModTableColumn.AUTO_INC).get(V9));
    assertTrue(caps.canAlter(BasicModTableColumn.SEQUENCE_IDENTITY).get(V9));
    // NOT_NULL is in neither map, so altering it is expected to be unsupported.
    assertFalse(caps.canAlter(BasicModTableColumn.NOT_NULL).get(V9));
    // COMMENT is not in the alter map, so altering a comment is unsupported as well.
    assertFalse(caps.getAlterComment().get(V9));
  }

  @Test
  void enumValuesAreAllSupportedUnlessListed() {
    ScriptingCapabilitiesImpl caps = caps(Map.of(), Map.of());
    // ON_DELETE is limited to the two listed values, in the order given.
    assertEquals(List.of(CascadeRule.cascade, CascadeRule.no_action), caps.supportedValues(ON_DELETE));
    BasicMetaPropertyId<CascadeRule> onUpdate = BasicMetaPropertyId.create("OnUpdate", PropertyConverter.T_CASCADE_RULE);
    // OnUpdate is not listed, so every CascadeRule is returned, in declaration order.
    assertEquals(List.of(CascadeRule.values()), caps.supportedValues(onUpdate));
  }
}
