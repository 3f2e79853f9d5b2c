package cz.solledor.mobile.sysdo;

/**
 * A utility class that is used to correlate resources with ids.
 */
public class BR {
  /**
   * Id 0 names every variable at once, so a change notice with it refreshes all bindings.
   */
  public static final int _all = 0;

  public static final int activityData = 1;

  public static final int attributeData = 2;

  public static final int event = 3;

  public static final int notification = 4;

  public static final int startTime = 5;
}
