package com.intellij.database.dialects.db2.introspector

/** Rows of the Db2 catalog queries the introspector reads, one class a query; fields are named after the columns. */
class Db2IntroQueries {
  /** A row of SYSCAT.SEQUENCES: seqtype "S" for a sequence, "I" for an identity column's, "A" for an alias. */
  class SequenceInfo {
    /**
     * Id and name are never null and default to 0 and empty; the other columns may be null.
     */
    @JvmField var seqid: Long = 0
    @JvmField var seqname: String = ""
    @JvmField var seqtype: String? = null
    @JvmField var start: Long? = null
    @JvmField var increment: Long? = null
    @JvmField var cache: Int = 0
    @JvmField var cycle: String? = null
    @JvmField var order: String? = null
    @JvmField var typename: String? = null
    /**
     * Used by getDataType only for DECIMAL and NUMERIC; 0 leaves the type name bare.
     */
    @JvmField var precision: Int = 0
    /**
     * For an alias row, the schema and name of the sequence it names.
     */
    @JvmField var base_seqschema: String? = null
    @JvmField var base_seqname: String? = null
    @JvmField var remarks: String? = null
  }

  /** A row of SYSCAT.MODULES: moduletype "M" for a module, "P" for a PL/SQL package, "A" for an alias. */
  class ModuleInfo {
    @JvmField var moduleid: Long = 0
    @JvmField var modulename: String = ""
    @JvmField var moduletype: String? = null
    /**
     * For an alias row, the schema and name of the module it names.
     */
    @JvmField var base_moduleschema: String? = null
    @JvmField var base_modulename: String? = null
    @JvmField var remarks: String? = null
  }

  /** A row of SYSCAT.TABCONST: type "P" primary key, "U" unique key, "F" foreign key, "K" check. */
  class TableConstraintInfo {
    @JvmField var tabname: String = ""
    @JvmField var constname: String = ""
    @JvmField var type: String? = null
    @JvmField var remarks: String? = null
  }

  /** A row of SYSCAT.REFERENCES: the referenced key and the update and delete rules. */
  class ForeignKeyInfo {
    @JvmField var tabname: String = ""
    @JvmField var constname: String = ""
    @JvmField var reftabschema: String = ""
    @JvmField var reftabname: String = ""
    @JvmField var refkeyname: String = ""
    /**
     * Rule codes read by Db2SchemaRetriever.getCascadeRule, which trims them first.
     */
    @JvmField var updaterule: String? = null
    @JvmField var deleterule: String? = null
  }

  /** A row of SYSCAT.CHECKS: type "O" for a check the system made, with its predicate text. */
  class CheckInfo {
    @JvmField var tabname: String = ""
    @JvmField var constname: String = ""
    @JvmField var type: String? = null
    @JvmField var text: String? = null
  }
}
