package com.daldaro.types.digiglass.common;

public class TimeSlot {
    /**
     * Conflict here is a plain String, not the Conflict class. HasConflict is stored separately
     * and neither is derived from the other, so the two can disagree.
     */
    private String Conflict;
    /**
     * Boxed, so it is null when absent, and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean HasConflict;
    private String Key;
    /**
     * Ticks and Time are independent; setting one leaves the other unchanged.
     */
    private Long Ticks;
    private String Time;

    /**
     * @return the conflict
     */
    public String getConflict() {
        return Conflict;
    }

    /**
     * @param conflict
     *            the conflict to set
     */
    public void setConflict(String conflict) {
        Conflict = conflict;
    }

    /**
     * @return the hasConflict
     */
    public Boolean getHasConflict() {
        return HasConflict;
    }

    /**
     * @param hasConflict
     *            the hasConflict to set
     */
    public void setHasConflict(Boolean hasConflict) {
        HasConflict = hasConflict;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return Key;
    }

    /**
     * @param key
     *            the key to set
     */
    public void setKey(String key) {
        Key = key;
    }

    /**
     * @return the ticks
     */
    public Long getTicks() {
        return Ticks;
    }

    /**
     * @param ticks
     *            the ticks to set
     */
    public void setTicks(Long ticks) {
        Ticks = ticks;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return Time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(String time) {
        Time = time;
    }

}
