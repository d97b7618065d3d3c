/*
 * Plain data holder for one tracked bag: tag number, short and long status text, actual status,
 * delivery location, a progress number, and delivered and quarantined flags. Every field is a
 * nullable object type with a matching getter and setter, and no field is validated or derived
 * from another. Each setter parameter has the same name as its field, which is why every
 * assignment goes through this.
 */
package com.daldaro.types.digiglass.luggagetracking;

public class Bag {

	private String ActualStatus;
    public String getActualStatus() {
        return ActualStatus;
    } 
    /**
     * Without the this. prefix, the assignment would write the parameter to itself and leave the
     * field unchanged.
     */
    public void setActualStatus(String ActualStatus) {
        this.ActualStatus = ActualStatus;
    }

	private String DeliveryLocation;
	public String getDeliveryLocation() {
	    return DeliveryLocation;
	} 
	public void setDeliveryLocation(String DeliveryLocation) {
	    this.DeliveryLocation = DeliveryLocation;
	}
	
	/**
	 * Boxed Boolean, so it may be null. Testing it directly in an if statement unboxes it and
	 * throws NullPointerException when it is null.
	 */
	private Boolean IsDelivered;
    public Boolean getIsDelivered() {
        return IsDelivered;
    } 
    public void setIsDelivered(Boolean IsDelivered) {
        this.IsDelivered = IsDelivered;
    }
    
    private Boolean IsQuarantined;
    public Boolean getIsQuarantined() {
        return IsQuarantined;
    } 
    public void setIsQuarantined(Boolean IsQuarantined) {
        this.IsQuarantined = IsQuarantined;
    }
    
    /**
     * Nullable Integer with no range check here; whatever value is set is stored as given.
     */
    private Integer Progress;
    public Integer getProgress() {
        return Progress;
    } 
    public void setProgress(Integer Progress) {
        this.Progress = Progress;
    }
    
    private String StatusLongDescription;
    public String getStatusLongDescription() {
        return StatusLongDescription;
    } 
    public void setStatusLongDescription(String StatusLongDescription) {
        this.StatusLongDescription = StatusLongDescription;
    }
    
    private String StatusShortDescription;
    public String getStatusShortDescription() {
        return StatusShortDescription;
    } 
    public void setStatusShortDescription(String StatusShortDescription) {
        this.StatusShortDescription = StatusShortDescription;
    }
    
    private String TagNumber;
    public String getTagNumber() {
        return TagNumber;
    } 
    public void setTagNumber(String TagNumber) {
        this.TagNumber = TagNumber;
    }
}
