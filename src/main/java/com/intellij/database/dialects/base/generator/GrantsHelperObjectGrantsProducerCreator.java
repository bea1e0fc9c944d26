/*
 * Makes, for one grantee's group of grants on an element, the producer that scripts them. It finds
 * the grantee from the group's first grant through the helper's controller and the holder. It
 * records each group in the given set, so a group already scripted gives no producer.
 */
package com.intellij.database.dialects.base.generator;

import com.intellij.database.dialects.base.generator.producers.GrantsProducer;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicGrantsHolder;
import com.intellij.database.model.properties.Grants;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** The producer of one grantee's grants on the element, or null when they were scripted already. */
final class GrantsHelperObjectGrantsProducerCreator<G extends Grants.Grant, U extends BasicElement>
  implements Function<List<G>, GrantsProducer<G, U>> {
  private final BasicGrantsHolder<G> myHolder;
  private final GrantsHelper<G, U> myHelper;
  private final BasicElement myElement;
  /**
   * Grants scripted so far; a group's first grant stands for the whole group.
   */
  private final Set<G> myGranted;
  private final ScriptingContext myContext;

  GrantsHelperObjectGrantsProducerCreator(@NotNull BasicGrantsHolder<G> holder, @NotNull GrantsHelper<G, U> helper,
                                                           @NotNull BasicElement element, @NotNull Set<G> granted,
                                                           @NotNull ScriptingContext context) {
    myHolder = holder;
    myHelper = helper;
    myElement = element;
    myGranted = granted;
    myContext = context;
  }

  @Override
  public GrantsProducer<G, U> apply(List<G> grants) {
    // An empty group gives null, and so does a group whose first grant is already in the set;
    // otherwise add records that grant.
    if (grants.isEmpty() || !myGranted.add(grants.get(0))) return null;
    return myHelper.createProducer(myContext, myElement, myHelper.getCtl().findGrantee(grants.get(0), myHolder), grants);
  }
}
