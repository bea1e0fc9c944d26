/*
 * Edits the JPA annotations of a relationship attribute in Java source: mappedBy, the map key,
 * @JoinTable and @JoinColumn lists. The join-table and join-column setters share
 * createColumnsAnnosList, which turns a map of own column to referenced column into @JoinColumn
 * annotation texts. setJoinTable wraps those texts in array initializers inside one @JoinTable,
 * while setJoinColumns hands them to a multi-annotation helper. Both join setters write onto the
 * attribute's PSI member and return at once when asked for the inverse side.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.DasUtil;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.mapping.ManyToMany;
import com.intellij.javaee.model.common.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.util.AnnotationManipulator;
import com.intellij.javaee.util.AnnotationTextUtil;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.jpa.model.annotations.mapping.JamRelationAttributeBase;
import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMember;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JpaAnnoRelationshipAttributeManipulator extends AttributeManipulatorBase<JamRelationAttributeBase>
implements PersistentRelationshipAttributeManipulator<JamRelationAttributeBase> {
  public JpaAnnoRelationshipAttributeManipulator(final JamRelationAttributeBase target) {
    super(target);
  }

  /**
   * Writes name into mappedBy only when makeInverse is true and the attribute is a non-many-to-one
   * relation; in every other case the attribute is left unchanged.
   */
  public void setMappedByAndInverse(final String name, final boolean makeInverse) throws IncorrectOperationException {
    if (!(getManipulatorTarget() instanceof RelationAttributeBase.NonManyToOneBase)) return;
    JamRelationAttributeBase attribute = getManipulatorTarget();
    if (makeInverse && attribute instanceof RelationAttributeBase.NonManyToOneBase) {
      ((JamStringAttributeElement) ((RelationAttributeBase.NonManyToOneBase) attribute).getMappedBy()).setStringValue(name);
    }
  }

  /**
   * Requires a to-many relation, checked by assertion, and stores attributeName as the target
   * attribute of the relation's map key.
   */
  public void setMapKeyColumn(final String attributeName, final DasColumn columnInfo, final boolean makeInverse) throws IncorrectOperationException {
    JamRelationAttributeBase target = getManipulatorTarget();
    assert target instanceof RelationAttributeBase.AnyToManyBase;
    target.getPsiMember();
    ((JamStringAttributeElement) ((RelationAttributeBase.AnyToManyBase)target).getMapKey().getTargetAttribute()).setStringValue(attributeName);
  }

  public void setJoinTable(final boolean makeInverse, final DasTable joinTableInfo, final Map<DasColumn, DasColumn> mappedColumns,
              Map<DasColumn, DasColumn> inverseColumns)
    throws IncorrectOperationException {
    // Only the owning side declares the join table, so an inverse request leaves the member
    // untouched.
    if (makeInverse) return;
    JamRelationAttributeBase target = getManipulatorTarget();
    PsiMember psiClass = target.getPsiMember();
    // Both column lists are built against the join table's name, so columns that live in the join
    // table itself get a blank table name.
    String joinColumns = AnnotationTextUtil.createStringArrayInitializer(createColumnsAnnosList(mappedColumns, psiClass, joinTableInfo.getName()));
    String inverseJoinColumns = AnnotationTextUtil.createStringArrayInitializer(createColumnsAnnosList(inverseColumns, psiClass, joinTableInfo.getName()));
    assert psiClass != null;
    // Obtains the @JoinTable annotation on the member, with the annotation name resolved for this
    // member; the calls that follow fill in its parameters.
    PsiAnnotation joinAnnotation = (PsiAnnotation)JpaAnnoObjectManipulator.createJpaAnnoChildLink(psiClass, JavaeePersistenceConstants.JOIN_TABLE_ANNO.fqn(psiClass)).ensurePsiElementExists();
    // The name parameter defaults to a name built from the entity names, not the attribute name,
    // so it is always written.
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "name", AnnotationTextUtil.quote(joinTableInfo.getName()),
                               null);
    // Catalog and schema are read from the database model of the join table.
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "catalog", AnnotationTextUtil.quote(DasUtil.getCatalog(joinTableInfo)), null);
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "schema", AnnotationTextUtil.quote(DasUtil.getSchema(joinTableInfo)), null);
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "joinColumns", joinColumns, null);
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "inverseJoinColumns", inverseJoinColumns, null);
    JpaAnnoObjectManipulator.setAnnotationParameter(joinAnnotation, "uniqueConstraints", null, null);
    // If no parameter remains on the annotation, the empty @JoinTable is deleted rather than left
    // on the member.
    if (joinAnnotation.getParameterList().getAttributes().length == 0) joinAnnotation.delete();
  }

  public void setJoinColumns(final boolean makeInverse, final Map<DasColumn, DasColumn> columnsMap) throws IncorrectOperationException {
    if (makeInverse) return;
    JamRelationAttributeBase attribute = getManipulatorTarget();
    // A many-to-many target is rejected by assertion, because its columns go through a join table.
    assert !(attribute instanceof ManyToMany);
    PsiMember psiClass = attribute.getPsiMember();

    // Without a PSI member the JAVAX annotation names are used; otherwise the flavour is
    // discovered from the entity annotation on the member.
    JavaeeType type = psiClass == null? JavaeeType.JAVAX : JavaeeType.discover(psiClass, JavaeePersistenceConstants.ENTITY_ANNO);
    final PersistentObject entity = attribute.getPersistentObject();
    // Only a PersistentEntity supplies a host table name, read from its table mapping; any other
    // owner passes null.
    final PersistentEntity objectHost = entity instanceof PersistentEntity? (PersistentEntity)entity : null;
    // The helper receives both the single @JoinColumn name and the @JoinColumns container name,
    // and PSI_MANIPULATOR applies the result to the source.
    AnnotationTextUtil.createMultiAnnotation(createColumnsAnnosList(columnsMap, psiClass, objectHost == null? null : objectHost.getObjectModelHelper().getTable().getTableName().getValue()),
                          psiClass,
                          JavaeePersistenceConstants.JOIN_COLUMN_ANNO.fqn(type),
                          JavaeePersistenceConstants.JOIN_COLUMNS_ANNO.fqn(type), AnnotationManipulator.PSI_MANIPULATOR);
  }

  private static List<String> createColumnsAnnosList(final Map<DasColumn, DasColumn> columnsMap, final PsiMember psiClass,
                                                    final String hostTableName)
  throws IncorrectOperationException {
    final List<String> annoList = new ArrayList<String>();
    for (DasColumn mappedColumn : columnsMap.keySet()) {
      String tableName = mappedColumn.getTable().getName();
      // The comparison ignores case: with host ORDERS, a column of table orders gets a blank table
      // name, while a column of table ITEMS keeps ITEMS.
      tableName = Comparing.strEqual(tableName, hostTableName, false) ? "" : tableName;
      // nullable is the inverse of the column's NOT NULL flag, so a NOT NULL column yields
      // nullable false and a nullable column yields true.
      String text = AnnotationTextUtil.createAnnotationText(psiClass,
                    JavaeePersistenceConstants.JOIN_COLUMN_ANNO.fqn(psiClass),
                    true,
                    null,
                    "name", AnnotationTextUtil.quote(mappedColumn.getName()), null,
                    "referencedColumnName", AnnotationTextUtil.quote(columnsMap.get(mappedColumn).getName()), null,
                    "unique", null, null,
                    "nullable", String.valueOf(!mappedColumn.isNotNull()), null,
                    "columnDefinition", null, null,
                    "table", AnnotationTextUtil.quote(tableName), AnnotationTextUtil.quote(hostTableName)
      );
      annoList.add(text);
    }
    return annoList;
  }
}
