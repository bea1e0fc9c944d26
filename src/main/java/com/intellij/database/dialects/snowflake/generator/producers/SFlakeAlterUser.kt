/*
 * Generates Snowflake ALTER USER statements from the old and new states of a user. The init block
 * registers the tracked properties with the base producer. produceFlag renders one separate
 * statement per property id it receives, taking each value from the target state. Renames and
 * comment changes have their own overrides.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.snowflake.model.SFlakeUser
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaPropertyId

class SFlakeAlterUser(context: ScriptingContext, elements: ElementAlteration<out SFlakeUser>
  ) : AlterProducer<SFlakeUser>(context, elements) {
  /**
   * Registers the properties compared between the old and new user; the password goes through its
   * own check instead of the plain one.
   */
  init {
    computeFlag(SFlakeUser.LOGIN_NAME)
    computeFlag(SFlakeUser.DISPLAY)
    computeFlag(SFlakeUser.FIRST_NAME)
    computeFlag(SFlakeUser.LAST_NAME)
    computeFlag(SFlakeUser.EMAIL)
    computePasswordFlag(SFlakeUser.PASSWORD)
    computeFlag(SFlakeUser.DISABLED)
    computeFlag(SFlakeUser.DEFAULT_WAREHOUSE_NAME)
    computeFlag(SFlakeUser.DEFAULT_NAMESPACE_NAME)
    computeFlag(SFlakeUser.DEFAULT_ROLE_NAME)
  }

  /**
   * The user is addressed by its source name, since it still has that name when this statement
   * runs, and is given the target name.
   */
  override fun produceRename() {
    newCoding {
      +"alter user" + ifExists() + name(fqFromName()) + "rename to" + name(toNameScr())
    }
  }

  /**
   * Every branch addresses the user by its target name, so these statements only work once any
   * rename has been applied.
   */
  override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
    if (id == SFlakeUser.LOGIN_NAME) {
      // A null login name is written as the empty literal '' rather than skipped, so clearing the
      // property still emits a statement.
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set login_name =" + (to.loginName ?: "").sqlString
      }
    }
    else if (id == SFlakeUser.DISPLAY) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set display_name =" + (to.display ?: "").sqlString
      }
    }
    else if (id == SFlakeUser.FIRST_NAME) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set first_name =" + (to.firstName ?: "").sqlString
      }
    }
    else if (id == SFlakeUser.LAST_NAME) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set last_name =" + (to.lastName ?: "").sqlString
      }
    }
    else if (id == SFlakeUser.EMAIL) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set email =" + (to.email ?: "").sqlString
      }
    }
    else if (id == SFlakeUser.PASSWORD) {
      // Unlike the text properties, a null password is written as the SQL keyword null instead of
      // ''.
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set password =" + (to.password?.toString(false)?.sqlString ?: "null")
      }
    }
    else if (id == SFlakeUser.DISABLED) {
      // Kotlin prints the Boolean as true or false, which are also valid SQL boolean literals.
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set disabled =" + to.isDisabled.toString()
      }
    }
    else if (id == SFlakeUser.DEFAULT_WAREHOUSE_NAME) {
      // quoteRef receives both the stored name and the referenced object to render the warehouse
      // reference.
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set default_warehouse =" +
        quoteRef(this, to.defaultWarehouseName, to.defaultWarehouse)
      }
    }
    else if (id == SFlakeUser.DEFAULT_NAMESPACE_NAME) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set default_namespace =" +
        quoteRef(this, to.defaultNamespaceName, to.defaultNamespace)
      }
    }
    else if (id == SFlakeUser.DEFAULT_ROLE_NAME) {
      newCoding {
        +"alter user" + ifExists() + name(fqToName()) + "set default_role =" +
        quoteRef(this, to.defaultRoleName, to.defaultRole)
      }
    }
    else {
      // Property ids not handled above fall back to the generic producer.
      super.produceFlag(id, produced)
    }
  }

  /**
   * As with the text properties, a null comment becomes '' rather than being unset.
   */
  override fun produceAlterComment() {
    newCoding {
      +"alter user" + ifExists() + name(fqToName()) + "set comment =" + (to.comment ?: "").sqlString
    }
  }
}
