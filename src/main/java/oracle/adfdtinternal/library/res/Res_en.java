package oracle.adfdtinternal.library.res;

import oracle.ide.util.ArrayResourceBundle;

/**
 * English variant of Res; it holds only the table, and lookups go through Res.
 */
public final class Res_en
  extends  ArrayResourceBundle
{
  /**
   * These must mirror the constants in Res exactly, since callers use the Res constants to index
   * this table.
   */
  public static final int JAR_IO_ERROR_TITLE = 0;
  public static final int JAR_IO_ERROR_MSG = 1;
  public static final int ALTERNATE_JAR_REMOVED = 2;
  public static final int ALTERNATE_JAR_REMOVED2 = 3;
  public static final int JARS_ADDED = 4;
  public static final int JARS_NOT_ADDED = 5;
  public static final int REFRESH_TURNED_OFF = 6;
  public static final int REFRESH_TURNED_ON = 7;
  public static final int GET_SYS_PROP_FAILED = 8;
  public static final int NODE_URL_NULL = 9;
  public static final int ADD_JDEV_LIBRARY_TO_PROJECT_FAILED = 10;
  public static final int SECONDARY_DEP_LIBRARY_LOG_TITLE = 11;
  public static final int DUP_ITEMS_ON_CLASSPATH_LOG = 12;
  
  protected Object[] getContents()
  {
    return contents;
  }

    /**
     * Same order and placeholders as the table in Res. An entry that goes missing or shifts makes
     * English lookups return a neighbouring message.
     */
    private static final Object[] contents = {
  /** 0
   * JAR Access Failed
   */
  "JAR Access Failed",
  /** 1
   * Refresh the display to ensure the jar is still present.
   */
  "Refresh the display to ensure the jar is still present.",
  /** 2
   * The requested jar was not found, but a likely alternate was removed instead.
   *    Requested: {0}
   *    Removed:  {1}
   */
  "The requested jar was not found, but a likely alternate was removed instead.\n   Requested: {0}\n   Removed:  {1}",
  /** 3
   * The requested jar was not found in "ADF Library", but a likely alternate was removed from "{2}" instead.
   *    Requested: {0}
   *    Removed:  {1}
   */
  "The requested jar was not found in \"ADF Library\", but a likely alternate was removed from \"{2}\" instead.\n   Requested: {0}\n   Removed:  {1}",
  /** 4
   * These ADF Library jar items are now in {0}
   */
  "These ADF Library jar items are now in {0}",
  /** 5
   * Dependents of these items could not be determined
   */
  "Dependents of these items could not be determined",
  /** 6
   * Refresh adf library dependencies on project open turned OFF
   */
  "Refresh adf library dependencies on project open turned OFF",
  /** 7
   * Refresh adf library dependencies on project open is ON. To turn it off, use: {0}
   */
  "Refresh adf library dependencies on project open is ON. To turn it off, use: {0}",
  /** 8
   * Unable to get system property: {0}
   */
  "Unable to get system property: {0}",
  /** 9
   * Notification URL was null, ignoring open for project: {0}
   */
  "Notification URL was null, ignoring open for project: {0}",
  /** 10
   * Failed to add JDeveloper library {0}, to project {1}
   */
  "Failed to add JDeveloper library {0}, to project {1}",
  /** 11
   * These are in the project as a result of your ADF jar imports:
   */
  "These are in the project as a result of your ADF jar imports:",
  /** 12
   * Duplicate names on the class path (using first):
   */
  "Duplicate names on the class path (using first):",
  };

}
