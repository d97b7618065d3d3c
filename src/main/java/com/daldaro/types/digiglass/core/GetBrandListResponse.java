/*
 * Extends BaseResponse with a list of brands, each holding display text, logo and banner graphics,
 * and property groups that in turn list properties with their own graphics. getSupportedBrands
 * filters that list in place against a set of brand codes. Brand, PropertyGroup and Property are
 * inner, not static, classes, so each instance needs an enclosing GetBrandListResponse.
 */
package com.daldaro.types.digiglass.core;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

public class GetBrandListResponse extends BaseResponse {
    private ArrayList<Brand> Brands = new ArrayList<>();

    public ArrayList<Brand> getBrands() {
        return Brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        Brands = brands;
    }

    /**
     * Removes from Brands, in place, every brand whose code matches none of brandCodes, then
     * returns that same list; codes match after lowercasing and trimming both sides. Example: with
     * brands A, B, C and brandCodes {" b "}, A and C are dropped and the list holds only B. An
     * empty brandCodes array empties the list. Every brand code and every entry of brandCodes must
     * be non-null, since both sides are lowercased.
     */
    public ArrayList<Brand> getSupportedBrands(String[] brandCodes) {
        Boolean isBrandSupported = false;
        for (int k = 0; k < this.Brands.size(); k++) {
            // Reset for each brand so that a match found for the previous brand does not carry
            // over.
            isBrandSupported = false;
            for (String brandCode : brandCodes) {
                // Each brand is checked against each code, so the work grows as brands times
                // codes; break stops at the first match.
                if (brandCode.toLowerCase().trim().equals(this.Brands.get(k).getCode().toLowerCase().trim())) {
                    isBrandSupported = true;
                    break;
                }
            }
            if (!isBrandSupported) {
                this.Brands.remove(k);
                // the next brand has moved into slot k
                k--;
            }


        }
        return this.Brands;


    }

    public class Brand {
        private String Code;
        private String Description;
        private Boolean HideText;
        private GraphicInfo Logo;
        private GraphicInfo Banner;
        private String Name;
        private String Title;
        private String Subtitle;
        /**
         * Starts empty, so getPropertyGroups returns an empty list rather than null until a setter
         * replaces it.
         */
        private List<PropertyGroup> PropertyGroups = new ArrayList<PropertyGroup>();

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public Boolean getHideText() {
            return HideText;
        }

        public void setHideText(Boolean HideText) {
            this.HideText = HideText;
        }

        public GraphicInfo getLogo() {
            return Logo;
        }

        public void setLogo(GraphicInfo Logo) {
            this.Logo = Logo;
        }

        public GraphicInfo getBanner() {
            return Banner;
        }

        public void setBanner(GraphicInfo banner) {
            Banner = banner;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<PropertyGroup> getPropertyGroups() {
            return PropertyGroups;
        }

        public void setPropertyGroups(List<PropertyGroup> PropertyGroups) {
            this.PropertyGroups = PropertyGroups;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public void setSubtitle(String Subtitle) {
            this.Subtitle = Subtitle;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }

    /**
     * Groups properties under an id and a name within one brand.
     */
    public class PropertyGroup {
        private Integer Id;
        private String Name;
        /**
         * Starts empty, like a brand's property groups, so a group with no properties yields an
         * empty list.
         */
        private List<Property> Properties = new ArrayList<Property>();

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<Property> getProperties() {
            return Properties;
        }

        public void setProperties(List<Property> Properties) {
            this.Properties = Properties;
        }
    }

    public class Property {
        private String Code;
        private String Name;
        private GraphicInfo Graphic;
        private Boolean HideText;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public GraphicInfo getGraphic() {
            return Graphic;
        }

        public void setGraphic(GraphicInfo Graphic) {
            this.Graphic = Graphic;
        }

        public Boolean getHideText() {
            return HideText;
        }

        public void setHideText(Boolean HideText) {
            this.HideText = HideText;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
