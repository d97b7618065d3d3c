/*
 * Holds the data for an excursion purchase on top of the shared BaseRequest fields: ticket counts,
 * the tour, its time slot and language, the guests and a list of conflict-cancel keys. It is a
 * plain bean whose getters and setters read and write fields directly, with no checks or logic.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

public class MakePurchaseRequest extends BaseRequest {

    /**
     * Boxed Integer fields start as null, so a quantity that was never set is null rather than 0,
     * and unboxing it, as in int n = req.getAdultQuantity(), throws a NullPointerException.
     */
    private Integer AdultQuantity;
    private Integer ChildQuantity;
    /**
     * Both lists start empty, so their getters return a non-null list until a setter is given
     * null; setters keep the passed list itself rather than a copy.
     */
    private List<String> ConflictCancelKeys = new ArrayList<>();
    private List<GuestInfo> Guests  = new ArrayList<>();
    private Integer TourId;
    private Integer TourTimeId;
    private Integer TourTimeLanguageId;
    private String TourTimePmsKey;


    public Integer getAdultQuantity() {
        return AdultQuantity;
    }

    public void setAdultQuantity(Integer adultQuantity) {
        AdultQuantity = adultQuantity;
    }

    public Integer getChildQuantity() {
        return ChildQuantity;
    }

    public void setChildQuantity(Integer childQuantity) {
        ChildQuantity = childQuantity;
    }

    public List<String> getConflictCancelKeys() {
        return ConflictCancelKeys;
    }

    public void setConflictCancelKeys(List<String> conflictCancelKeys) {
        ConflictCancelKeys = conflictCancelKeys;
    }

    public List<GuestInfo> getGuests() {
        return Guests;
    }

    public void setGuests(List<GuestInfo> guests) {
        Guests = guests;
    }

    public Integer getTourId() {
        return TourId;
    }

    public void setTourId(Integer tourId) {
        TourId = tourId;
    }

    public Integer getTourTimeId() {
        return TourTimeId;
    }

    public void setTourTimeId(Integer tourTimeId) {
        TourTimeId = tourTimeId;
    }

    public Integer getTourTimeLanguageId() {
        return TourTimeLanguageId;
    }

    public void setTourTimeLanguageId(Integer tourTimeLanguageId) {
        TourTimeLanguageId = tourTimeLanguageId;
    }

    public String getTourTimePmsKey() {
        return TourTimePmsKey;
    }

    public void setTourTimePmsKey(String tourTimePmsKey) {
        TourTimePmsKey = tourTimePmsKey;
    }
}
