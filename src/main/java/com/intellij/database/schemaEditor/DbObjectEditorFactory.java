/*
 * Builds schema-editor forms for database object metadata and copies elements into a modifiable
 * model. createObjectEditor copies the meta object's property list, moves key properties to the
 * front, and then consumes the list from the head, so one property editor can also remove sibling
 * properties it covers. Properties with no editor can be reported in an optional list, and a
 * grants editor is added last when the DBMS has a grant controller. Editors are chosen by value
 * class: first a text editor from a static table of string converters, then boolean,
 * sequence-identity, enum and collection editors. pull copies a source element into a target model
 * inside one modify call on the target root, trying a grantee lookup under the copied parent
 * before falling back to a plain copy.
 */
package com.intellij.database.schemaEditor;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.DbmsExtension;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelFacade;
import com.intellij.database.model.NameValue;
import com.intellij.database.model.NameValueType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.DataTypeFactory;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.model.properties.Grants.Controller;
import com.intellij.database.view.ModelLightCopier;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.Functions;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.ContainerUtil.ImmutableMapBuilder;
import com.intellij.util.containers.JBIterable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbObjectEditorFactory {
  /**
   * Per-DBMS extension point that lets a DBMS supply its own subclass of this factory.
   */
  public static final DbmsExtension<DbObjectEditorFactory> EP = new DbmsExtension<>("com.intellij.database.objectEditorFactory");
  public static final DbObjectEditorFactory DEFAULT = new DbObjectEditorFactory();

  @NotNull
  public static DbObjectEditorFactory forDbms(@NotNull Dbms dbms) {
    // Falls back to DEFAULT when no extension is registered for the DBMS, so callers always get a
    // factory.
    return ObjectUtils.notNull(EP.forDbms(dbms), DEFAULT);
  }

  @NotNull
  public DbObjectEditor createObjectEditor(@NotNull Project project, @NotNull BasicMetaObject<?> meta) {
    // With a null invalid list, properties that get no editor are dropped without being reported.
    return createObjectEditor(project, meta, null);
  }

  @NotNull
  public BasicModElement pull(@NotNull BasicModModel target, @NotNull BasicElement source, @NotNull BasicMetaObject<?> edit) {
    // The grant controller is null for a DBMS without grants, and both helpers below return early
    // or do nothing in that case.
    Controller<?, ?> gc = ModelFacade.forDbms(target.getDbms()).getModelHelper().getGrantController();
    Ref<BasicModElement> res = Ref.create();
    ((BaseModel)target).modify(target.getRoot(), BasicModRoot.class, true, root -> {
      res.set(pullObjectsForGrantee(target, source, gc));
      // The plain copy is used only when the grantee path returns null: no controller, source is
      // not a grantee, source has no parent, or the lookup result is not a BasicModElement.
      if (res.isNull()) {
        res.set(ModelLightCopier.copy(source, target));
        // Grantee families are pulled only on the plain-copy path, not for an element found
        // through the grantee lookup.
        pullGrantees(source, res.get(), gc);
      }
    });
    return res.get();
  }

  @Nullable
  private static <G extends Grants.Grant, U extends BasicElement> BasicModElement pullObjectsForGrantee(@NotNull BasicModModel target,
                                                                                                       @NotNull BasicElement source,
                                                                                                       @Nullable Controller<G, U> gc) {
    U grantee = gc == null ? null : gc.asGrantee(source);
    BasicElement parent = source.getParent();
    if (grantee == null || parent == null) return null;
    // The parent is copied into the target first, so the grantee can be looked up under that copy
    // with a fresh grant that names the grantee.
    BasicModElement resP = ModelLightCopier.copy(parent, target, true);
    return ObjectUtils.tryCast(gc.findGrantee(gc.withGrantee(gc.create(), grantee), resP), BasicModElement.class);
  }

  private <U extends BasicElement> void pullGrantees(@NotNull BasicElement src, @NotNull BasicModElement tgt, @Nullable Controller<?, U> ge) {
    if (ge == null) return;
    JBIterable<Family<? extends U>> srcG = ge.granteeFamiliesFor(src);
    JBIterable<Family<? extends U>> tgtG = ge.granteeFamiliesFor(tgt);
    // Families are paired by position, so both iterables must list families in the same order, and
    // pairing stops at the shorter sequence.
    Iterator<Family<? extends U>> srcIt = srcG.iterator(), tgtIt = tgtG.iterator();
    while (srcIt.hasNext() && tgtIt.hasNext()) {
      // The cast requires target families to be modifiable families.
      pullFamily(srcIt.next(), (ModFamily<?>)tgtIt.next());
    }
  }

  protected void pullFamily(@Nullable BasicElement src, @Nullable BasicModElement tgt, @NotNull ObjectKind kind) {
    // A non-null target must be a BasicModMixinElement for familyOf to be called on it.
    pullFamily(src == null ? null : src.familyOf(kind), tgt == null ? null : ((BasicModMixinElement)tgt).familyOf(kind));
  }

  protected void pullFamily(@Nullable Family<?> src, @Nullable ModFamily<?> tgt) {
    // Copies only into an empty target family from a non-empty source, so existing target content
    // is never overwritten and a second pull of the same family copies nothing.
    if (src != null && tgt != null && tgt.isEmpty() && src.isNotEmpty()) {
      ModelLightCopier.copyFamily(src, tgt);
    }
  }

  @NotNull
  public <E extends BasicElement> DbObjectEditor createObjectEditor(@NotNull Project project,
                                                                    @NotNull BasicMetaObject<E> meta,
                                                                    @Nullable List<BasicMetaPropertyId<?>> invalid) {
    // Works on a fresh list, so the reordering and removals below leave meta.properties unchanged.
    List<BasicMetaProperty<E, ?>> properties = ContainerUtil.newArrayList(meta.properties);
    reorderProperties(meta, properties);
    List<DbObjectEditor> editors = createEditors(project, meta, properties, invalid);
    return DbObjectEditorFactoryHelper.getInstance().createCompoundEditor(editors);
  }

  @NotNull
  protected <E extends BasicElement> List<DbObjectEditor> createEditors(@NotNull Project project,
                                                                        @NotNull BasicMetaObject<E> meta,
                                                                        @NotNull List<BasicMetaProperty<E, ?>> properties,
                                                                        @Nullable List<BasicMetaPropertyId<?>> invalid) {
    List<DbObjectEditor> editors = new ArrayList<>(properties.size());
    // Always takes the head rather than iterating, because createPropertyEditor may remove other
    // entries from properties, such as the name variants.
    while (!properties.isEmpty()) {
      BasicMetaProperty<E, ?> property = properties.get(0);
      // A property is reported invalid only when no editor was produced; internal properties count
      // as handled.
      if (!createPropertyEditor(project, meta, property, properties, editors) && invalid != null) {
        invalid.add(property.id);
      }
      // Removes by object, so it does nothing when the property editor has already removed this
      // entry, as the NAME branch does.
      properties.remove(property);
    }
    // The grants editor, if any, always comes after every property editor.
    ContainerUtil.addIfNotNull(editors, createAnyGrantsEditor(project, meta));
    return editors;
  }

  @Nullable
  public static DbObjectEditor createAnyGrantsEditor(@NotNull Project project, @NotNull BasicMetaObject<?> meta) {
    Dbms dbms = meta.getModel().dbms;
    Controller<?, ?> grantCtl = ModelFacade.forDbms(dbms).getModelHelper().getGrantController();
    if (grantCtl == null) return null;
    DbObjectEditorFactoryHelper helper = DbObjectEditorFactoryHelper.getInstance();
    // Probes a new data object of this kind: if it is a grantee, the editor lists grants held by
    // that grantee, otherwise grants on the object.
    if (grantCtl.asGrantee(meta.newDataObject()) != null) {
      return helper.createGranteeGrantsEditor(project, meta, grantCtl);
    }
    else {
      return helper.createGrantsEditor(project, meta, grantCtl);
    }
  }

  protected <E extends BasicElement> boolean createPropertyEditor(@NotNull Project project,
                                                                  @NotNull BasicMetaObject<E> meta,
                                                                  BasicMetaProperty<E, ?> property,
                                                                  @NotNull List<BasicMetaProperty<E, ?>> properties,
                                                                  @NotNull List<DbObjectEditor> editors) {
    // Internal properties get no editor but return true, so they never land in the invalid list.
    if (property.internal) return true;
    DbObjectEditor editor = createPropertyEditor(project, meta, property, properties);
    if (editor == null) return false;
    editors.add(editor);
    return true;
  }

  @NlsSafe
  @NotNull
  protected String getTitle(@NotNull BasicMetaPropertyId<?> prop) {
    // For example, "dataType" becomes "data Type"; see words.
    return words(prop.name);
  }

  protected <E extends BasicElement> void reorderProperties(@NotNull BasicMetaObject<E> meta, @NotNull List<BasicMetaProperty<E, ?>> properties) {
    // Ids not present in the list are skipped, and the ones present keep this order at the front.
    moveTo(properties, 0,
           BasicModNamedElement.NAME,
           BasicModNamedElement.COMMENT,
           BasicModTableOrView.TEMPORARY,
           BasicModTypedElement.DATA_TYPE,
           BasicModSequence.SEQUENCE_IDENTITY);
  }

  public static <E extends BasicElement> void moveTo(List<BasicMetaProperty<E, ?>> list, int idx, BasicMetaPropertyId<?> ... values) {
    for (BasicMetaPropertyId<?> value : values) {
      int newIdx = moveTo(list, idx, value);
      // The next id goes right after where the previous one landed. For example, [A, COMMENT,
      // NAME] with NAME then COMMENT gives [NAME, A, COMMENT] with idx 1, then [NAME, COMMENT, A].
      if (newIdx != -1) idx = newIdx + 1;
    }
  }

  public static <E extends BasicElement> int moveTo(List<BasicMetaProperty<E, ?>> list, int idx, BasicMetaPropertyId<?> value) {
    int valIdx = indexOf(list, value);
    if (valIdx == -1) return -1;
    if (valIdx == idx) return idx;
    // Removing an element that sits before idx shifts later entries down by one, so the insert
    // point moves back. For example, [X, A, B] moving X to 2 gives [A, X, B] and returns 1.
    if (valIdx < idx) idx--;
    list.add(idx, list.remove(valIdx));
    return idx;
  }

  protected static <E extends BasicElement> BasicMetaProperty<E, ?> remove(List<BasicMetaProperty<E, ?>> list, BasicMetaPropertyId<?> value) {
    int idx = indexOf(list, value);
    // Returns null when the id is absent and leaves the list unchanged.
    return idx == -1 ? null : list.remove(idx);
  }

  protected static <E extends BasicElement> int indexOf(List<BasicMetaProperty<E, ?>> list, BasicMetaPropertyId<?> value) {
    for (int i = 0, size = list.size(); i < size; i++) {
      if (list.get(i).id.equals(value)) return i;
    }
    return -1;
  }

  /**
   * Keyed by exact value class, so a subclass of a listed class finds no converter.
   */
  private static final Map<Class<?>, Converter<String, ?>> ourConverters;
  /**
   * Only List and Set value classes get collection editors; Set uses LinkedHashSet so element
   * order is kept.
   */
  private static final Map<Class<? extends Collection>, Factory<? extends Collection<?>>> ourCollections =
    ContainerUtil.<Class<? extends Collection>, Factory<? extends Collection<?>>>immutableMapBuilder()
      .put(List.class, ArrayList::new).put(Set.class, LinkedHashSet::new).build();

  private static NameValueType parseNvt(String s) {
    // The format is name[:type][=value], and the colon is searched only before the first '='. For
    // example, "a:int=5" gives name a, value 5, type int, while "a=x:y" gives name a, value "x:y",
    // type "".
    int valSep = s.indexOf('=');
    int valSepSafe = valSep == -1 ? s.length() : valSep;
    int typeSep = StringUtil.indexOf(s, ':', 0, valSepSafe);
    return new NameValueType(s.substring(0, typeSep == -1 ? valSepSafe : typeSep),
                             valSep == -1 ? "" : s.substring(valSep + 1),
                             typeSep == -1 ? "" : s.substring(typeSep + 1, valSepSafe));
  }

  @NotNull
  private static String serializeNvt(NameValueType nvt) {
    // The type segment is written only when non-empty, but '=' is always written, so "a" parses to
    // an empty value and serializes back as "a=".
    return nvt.getName() + (StringUtil.isEmpty(nvt.getType()) ? "" : ":" + nvt.getType()) + "=" + nvt.getValue();
  }

  private static NameValue parseNv(String s) {
    int valSep = s.indexOf('=');
    int valSepSafe = valSep == -1 ? s.length() : valSep;
    // Text without '=' becomes a name with an empty value; anything after the first '=', including
    // more '=' signs, is the value.
    return new NameValue(s.substring(0, valSepSafe), valSep == -1 ? "" : s.substring(valSep + 1));
  }

  @NotNull
  private static String serializeNv(NameValue nv) {
    return nv.getName() + "=" + nv.getValue();
  }

  private static final class Converter<A, B> {
    /**
     * from turns a value into editor text, and to parses editor text back into a value.
     */
    public final Function<B, A> from;
    public final Function<A, B> to;

    private Converter(Function<B, A> from, Function<A, B> to) {
      this.from = from;
      this.to = to;
    }
  }

  private static <T> void put(ImmutableMapBuilder<Class<?>, Converter<String, ?>> builder,
                              Class<T> clazz, Function<T, String> from, Function<String, T> to) {
    builder.put(clazz, new Converter<>(from, to));
  }

  static {
    ImmutableMapBuilder<Class<?>, Converter<String, ?>> builder = ContainerUtil.immutableMapBuilder();

    put(builder, String.class, Functions.id(), Functions.id());
    // A null secret is shown as an empty string.
    put(builder, OneTimeString.class, value -> value == null ? "" : value.toString(false), value -> new OneTimeString(value));

    // The numeric parsers throw NumberFormatException for malformed or out-of-range text, such as
    // "300" for Byte.
    put(builder, Byte.class, value -> value.toString(), value -> Byte.parseByte(value));
    put(builder, Short.class, value -> value.toString(), value -> Short.parseShort(value));
    put(builder, Integer.class, value -> value.toString(), value -> Integer.parseInt(value));
    put(builder, Long.class, value -> value.toString(), value -> Long.parseLong(value));
    put(builder, Float.class, value -> value.toString(), value -> Float.parseFloat(value));
    put(builder, Double.class, value -> value.toString(), value -> Double.parseDouble(value));
    put(builder, BigInteger.class, value -> value.toString(), value -> new BigInteger(value));

    // DataType.UNKNOWN and the empty string map to each other in both directions.
    put(builder, DataType.class, value -> value.equals(DataType.UNKNOWN) ? "" : value.getSpecification(), value -> StringUtil.isEmpty(value) ? DataType.UNKNOWN : DataTypeFactory.of(value));
    put(builder, NameValue.class, DbObjectEditorFactory::serializeNv, DbObjectEditorFactory::parseNv);
    put(builder, NameValueType.class, DbObjectEditorFactory::serializeNvt, DbObjectEditorFactory::parseNvt);

    ourConverters = builder.build();
  }

  @Nullable
  public <E extends BasicElement> DbObjectEditor createPropertyEditor(@NotNull Project project,
                                                                      @NotNull BasicMetaObject<E> meta,
                                                                      @NotNull BasicMetaProperty<E, ?> property,
                                                                      @NotNull List<BasicMetaProperty<E, ?>> properties) {
    DbObjectEditorFactoryHelper helper = DbObjectEditorFactoryHelper.getInstance();
    // The id is compared by identity. The name editor also consumes the quoted, scripted and
    // surrogate name properties, so they get no editor of their own.
    if (property.id == BasicModNamedElement.NAME) {
      remove(properties, BasicModNamedElement.NAME);
      remove(properties, BasicModNamedElement.NAME_QUOTED);
      remove(properties, BasicModNamedElement.NAME_SCRIPTED);
      remove(properties, BasicModNamedElement.NAME_SURROGATE);
      return helper.createNameEditor(project);
    }
    // Converter-backed value classes take precedence, so Boolean, SequenceIdentity and enums are
    // reached only because they have no entry in the converter table.
    DbObjectEditor editor = getTextEditor(property, helper);
    if (editor != null) return editor;
    BasicMetaProperty<?, Boolean> boolProp = property.tryCast(Boolean.class);
    if (boolProp != null) {
      return helper.createBoolPropEditor(boolProp, getTitle(property.id));
    }
    BasicMetaProperty<?, SequenceIdentity> seqIdProp = property.tryCast(SequenceIdentity.class);
    if (seqIdProp != null) {
      return helper.createSeqIdPropEditor(seqIdProp, getTitle(property.id));
    }
    BasicMetaProperty<E, Enum<?>> enumProp = property.tryCast(Enum.class);
    if (enumProp != null) {
      return helper.createEnumPropEditor(enumProp, getTitle(property.id));
    }
    // A null result here is what createEditors reports as invalid.
    if (property.id.type instanceof BasicMetaType.CollectionMetaType) {
      return createPropertyEditor(property, (BasicMetaType.CollectionMetaType<?, ?>)property.id.type);
    }
    return null;
  }

  @Nullable
  private <E extends BasicElement, T> DbObjectEditor getTextEditor(@NotNull BasicMetaProperty<E, T> property,
                                                               DbObjectEditorFactoryHelper helper) {
    Converter<String, T> converter = getConverter(property);
    if (converter != null) {
      return helper.createTextPropEditor(property, getTitle(property.id), converter.from, converter.to);
    }
    return null;
  }

  private static <E extends BasicElement, T>
  Converter<String, T> getConverter(@NotNull BasicMetaProperty<E, T> property) {
    //noinspection unchecked
    return (Converter<String, T>)ourConverters.get(property.id.getValueClass());
  }

  @Nullable
  public <E extends BasicElement> DbObjectEditor createPropertyEditor(BasicMetaProperty<E, ?> property,
                                                                      BasicMetaType.CollectionMetaType<?, ?> type) {
    // The property's value class must be exactly List or Set.
    Factory<? extends Collection<?>> fac = ourCollections.get(property.id.getValueClass());
    if (fac == null) return null;
    DbObjectEditorFactoryHelper helper = DbObjectEditorFactoryHelper.getInstance();
    // A text converter for the element class is preferred over the enum editor.
    Converter<String, ?> converter = ourConverters.get(type.elementClass);
    if (converter != null) {
      return helper.createTextCollectionPropEditor(property, getTitle(property.id), converter.from, converter.to, fac);
    }
    if (Enum.class.isAssignableFrom(type.elementClass)) {
      return helper.createEnumListEditor(property, getTitle(property.id), type.elementClass, fac);
    }
    return null;
  }

  @NotNull
  private static String words(@NotNull String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char prev = i < 1 ? (char)0 : s.charAt(i - 1);
      char cur = s.charAt(i);
      // A space goes only between a lowercase and an uppercase letter, so "dataType" becomes "data
      // Type" while "URLPath" stays unchanged; at index 0 prev is char 0, which is not lowercase.
      if (Character.isLowerCase(prev) && Character.isUpperCase(cur))
        sb.append(' ');
      sb.append(cur);
    }
    return sb.toString();
  }
}
