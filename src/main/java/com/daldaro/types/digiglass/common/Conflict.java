package com.daldaro.types.digiglass.common;

public class Conflict {
    /**
     * Int codes, not an enum. ConflictType is a boxed Integer, so comparing it with == against
     * these constants unboxes it and throws NullPointerException when it is null.
     */
    public static final int CONFLICT_TYPE_HARD = 0;
    public static final int CONFLICT_TYPE_SOFT = 1;
    /**
     * Nothing restricts this value to the two constants above.
     */
    private Integer ConflictType;
    /**
     * Start and end are independent; nothing checks that the end follows the start.
     */
    private DateTimeInfo EndDateTime;
    private String Name;
    private String PmsKey;
    private DateTimeInfo StartDateTime;

    /**
     * @return the conflictType
     */
    public Integer getConflictType() {
        return ConflictType;
    }

    /**
     * @param conflictType
     *            the conflictType to set
     */
    public void setConflictType(Integer conflictType) {
        ConflictType = conflictType;
    }

    /**
     * @return the endDateTime
     */
    public DateTimeInfo getEndDateTime() {
        return EndDateTime;
    }

    /**
     * @param endDateTime
     *            the endDateTime to set
     */
    public void setEndDateTime(DateTimeInfo endDateTime) {
        EndDateTime = endDateTime;
    }

    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        Name = name;
    }

    /**
     * @return the pmsKey
     */
    public String getPmsKey() {
        return PmsKey;
    }

    /**
     * @param pmsKey
     *            the pmsKey to set
     */
    public void setPmsKey(String pmsKey) {
        PmsKey = pmsKey;
    }

    /**
     * @return the startDateTime
     */
    public DateTimeInfo getStartDateTime() {
        return StartDateTime;
    }

    /**
     * @param startDateTime
     *            the startDateTime to set
     */
    public void setStartDateTime(DateTimeInfo startDateTime) {
        StartDateTime = startDateTime;
    }
}
