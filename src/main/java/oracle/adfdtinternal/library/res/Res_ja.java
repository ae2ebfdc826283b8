package oracle.adfdtinternal.library.res;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Japanese variant of Res; it holds only the table, and lookups and formatting go through Res.
 */
public final class Res_ja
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
     * Each translated entry sits at the same index as its English text in the Javadoc above it. A
     * translation must keep every numbered placeholder ({0}, {1}, {2}) and the embedded \n line
     * breaks, or format calls lose arguments or layout.
     */
    private static final Object[] contents = {
  /** 0
   * JAR Access Failed
   */
  "JAR\u30A2\u30AF\u30BB\u30B9\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
  /** 1
   * Refresh the display to ensure the jar is still present.
   */
  "\u8868\u793A\u3092\u30EA\u30D5\u30EC\u30C3\u30B7\u30E5\u3057\u3066\u3001JAR\u304C\u307E\u3060\u5B58\u5728\u3057\u3066\u3044\u308B\u3053\u3068\u3092\u78BA\u8A8D\u3057\u307E\u3059\u3002",
  /** 2
   * The requested jar was not found, but a likely alternate was removed instead.
   *    Requested: {0}
   *    Removed:  {1}
   */
  "\u30EA\u30AF\u30A8\u30B9\u30C8\u3055\u308C\u305FJAR\u306F\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3067\u3057\u305F\u304C\u3001\u305D\u306E\u4EE3\u66FF\u3068\u8003\u3048\u3089\u308C\u308B\u3082\u306E\u3092\u304B\u308F\u308A\u306B\u524A\u9664\u3057\u307E\u3057\u305F\u3002\n   \u30EA\u30AF\u30A8\u30B9\u30C8: {0}\n   \u524A\u9664:  {1}",
  /** 3
   * The requested jar was not found in "ADF Library", but a likely alternate was removed from "{2}" instead.
   *    Requested: {0}
   *    Removed:  {1}
   */
  "\u30EA\u30AF\u30A8\u30B9\u30C8\u3055\u308C\u305FJAR\u306F\"ADF\u30E9\u30A4\u30D6\u30E9\u30EA\"\u306B\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3067\u3057\u305F\u304C\u3001\u305D\u306E\u4EE3\u66FF\u3068\u8003\u3048\u3089\u308C\u308B\u3082\u306E\u3092\u304B\u308F\u308A\u306B\"{2}\"\u304B\u3089\u524A\u9664\u3057\u307E\u3057\u305F\u3002\n   \u30EA\u30AF\u30A8\u30B9\u30C8: {0}\n   \u524A\u9664:  {1}",
  /** 4
   * These ADF Library jar items are now in {0}
   */
  "\u3053\u308C\u3089\u306EADF\u30E9\u30A4\u30D6\u30E9\u30EAJAR\u30A2\u30A4\u30C6\u30E0\u306F\u73FE\u5728{0}\u306B\u3042\u308A\u307E\u3059",
  /** 5
   * Dependents of these items could not be determined
   */
  "\u3053\u308C\u3089\u306E\u30A2\u30A4\u30C6\u30E0\u306B\u4F9D\u5B58\u3059\u308B\u3082\u306E\u3092\u5224\u5225\u3067\u304D\u307E\u305B\u3093\u3067\u3057\u305F",
  /** 6
   * Refresh adf library dependencies on project open turned OFF
   */
  "\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8\u3092\u958B\u304F\u969B\u306EADF\u30E9\u30A4\u30D6\u30E9\u30EA\u4F9D\u5B58\u6027\u306E\u30EA\u30D5\u30EC\u30C3\u30B7\u30E5\u306F\u30AA\u30D5\u306B\u306A\u3063\u3066\u3044\u307E\u3059",
  /** 7
   * Refresh adf library dependencies on project open is ON. To turn it off, use: {0}
   */
  "\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8\u3092\u958B\u304F\u969B\u306EADF\u30E9\u30A4\u30D6\u30E9\u30EA\u4F9D\u5B58\u6027\u306E\u30EA\u30D5\u30EC\u30C3\u30B7\u30E5\u306F\u30AA\u30F3\u306B\u306A\u3063\u3066\u3044\u307E\u3059\u3002\u30AA\u30D5\u306B\u3059\u308B\u306B\u306F\u6B21\u3092\u4F7F\u7528\u3057\u307E\u3059: {0}",
  /** 8
   * Unable to get system property: {0}
   */
  "\u30B7\u30B9\u30C6\u30E0\u30FB\u30D7\u30ED\u30D1\u30C6\u30A3\u3092\u53D6\u5F97\u3067\u304D\u307E\u305B\u3093: {0}",
  /** 9
   * Notification URL was null, ignoring open for project: {0}
   */
  "\u901A\u77E5URL\u306Fnull\u3067\u3001\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8\u3092\u958B\u304F\u3053\u3068\u3092\u7121\u8996\u3057\u307E\u3059: {0}",
  /** 10
   * Failed to add JDeveloper library {0}, to project {1}
   */
  "\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8{1}\u3078\u306EJDeveloper\u30E9\u30A4\u30D6\u30E9\u30EA{0}\u306E\u8FFD\u52A0\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
  /** 11
   * These are in the project as a result of your ADF JAR imports:
   */
  "\u3053\u308C\u3089\u306FADF JAR\u30A4\u30F3\u30DD\u30FC\u30C8\u306E\u7D50\u679C\u3068\u3057\u3066\u30D7\u30ED\u30B8\u30A7\u30AF\u30C8\u306B\u542B\u307E\u308C\u307E\u3059:",
  /** 12
   * Duplicate names on the class path (using first):
   */
  "\u30AF\u30E9\u30B9\u30FB\u30D1\u30B9\u306E\u540D\u524D\u304C\u91CD\u8907\u3057\u3066\u3044\u307E\u3059(1\u3064\u76EE\u306E\u540D\u524D\u3092\u4F7F\u7528):",
  };

}
