/*
 * Serializable description of one purchasable package, with two price variants, one by day and one
 * by voyage, each with its own text and enabled flag, plus purchase state and the module codes it
 * covers. The nested classes hold int codes for the purchaser and duration fields. Those fields
 * are stored as nullable Integer and are never checked against the codes.
 */
package com.daldaro.types.digiglass.modulepackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModulePackage implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 7815213548433864153L;

    /**
     * Int codes for the purchaser field; the Integer field of the same name is separate from this
     * class, and nothing limits it to these two values.
     */
    public static class PurchaserType {
        public static final int PER_GUEST = 1;
        public static final int PER_ROOM = 2;
    }

    /**
     * Int codes for the duration of a purchase, day or voyage; PurchasedDurationType still takes
     * any Integer, including null.
     */
    public static class DurationType {
        public static final int DAY = 1;
        public static final int VOYAGE = 2;
    }

    private String DayPriceDescription;
    private String DayPriceFormatted;
    /**
     * Boolean objects rather than boolean, so these flags are null until set, and unboxing an
     * unset one throws NullPointerException.
     */
    private Boolean DayPurchaseEnabled;
    private String Description;
    private Integer Id;
    private Boolean IsPurchased;
    /**
     * Empty list by default; getModuleCodes returns this same list, so changes callers make show
     * up here, and setting null drops it.
     */
    private List<String> ModuleCodes = new ArrayList<>();
    private String Name;
    private Integer PurchasedDurationType;
    private Integer PurchaserType;
    private String VoyagePriceDescription;
    private String VoyagePriceFormatted;
    private Boolean VoyagePurchaseEnabled;

    public String getDayPriceDescription() {
        return DayPriceDescription;
    }

    public void setDayPriceDescription(String dayPriceDescription) {
        DayPriceDescription = dayPriceDescription;
    }

    public String getDayPriceFormatted() {
        return DayPriceFormatted;
    }

    public void setDayPriceFormatted(String dayPriceFormatted) {
        DayPriceFormatted = dayPriceFormatted;
    }

    public Boolean getDayPurchaseEnabled() {
        return DayPurchaseEnabled;
    }

    public void setDayPurchaseEnabled(Boolean dayPurchaseEnabled) {
        DayPurchaseEnabled = dayPurchaseEnabled;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Boolean getIsPurchased() {
        return IsPurchased;
    }

    public void setIsPurchased(Boolean isPurchased) {
        IsPurchased = isPurchased;
    }

    public List<String> getModuleCodes() {
        return ModuleCodes;
    }

    public void setModuleCodes(List<String> moduleCodes) {
        ModuleCodes = moduleCodes;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getPurchasedDurationType() {
        return PurchasedDurationType;
    }

    public void setPurchasedDurationType(Integer purchasedDurationType) {
        PurchasedDurationType = purchasedDurationType;
    }

    public Integer getPurchaserType() {
        return PurchaserType;
    }

    public void setPurchaserType(Integer purchaserType) {
        PurchaserType = purchaserType;
    }

    public String getVoyagePriceDescription() {
        return VoyagePriceDescription;
    }

    public void setVoyagePriceDescription(String voyagePriceDescription) {
        VoyagePriceDescription = voyagePriceDescription;
    }

    public String getVoyagePriceFormatted() {
        return VoyagePriceFormatted;
    }

    public void setVoyagePriceFormatted(String voyagePriceFormatted) {
        VoyagePriceFormatted = voyagePriceFormatted;
    }

    public Boolean getVoyagePurchaseEnabled() {
        return VoyagePurchaseEnabled;
    }

    public void setVoyagePurchaseEnabled(Boolean voyagePurchaseEnabled) {
        VoyagePurchaseEnabled = voyagePurchaseEnabled;
    }
}
