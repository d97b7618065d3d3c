/*
 * Describes one item: its name, description, images and video, the topic, section and module it
 * belongs to, a template type, and the settings for its contact form and its messages. Fields are
 * read and written through plain get/set pairs with no validation. A nested TemplateType class
 * names the values 1, 2 and 3.
 */
package com.daldaro.types.digiglass.generalinformation;

import com.daldaro.types.digiglass.common.FormType;
import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

/**
 * General Information Item
 */
public class Item {
    /**
     * Primitive int, so an item that never had setId called reports 0 rather than null, unlike the
     * boxed ids below.
     */
    private int Id;
    private String Name;
    private String Description;
    /**
     * Graphic and BannerGraphic start as fresh GraphicInfo objects, so their getters are non-null
     * until a setter stores null.
     */
    private GraphicInfo Graphic = new GraphicInfo();
    private GraphicInfo BannerGraphic = new GraphicInfo();
    /**
     * TopicId, SectionId and TemplateType are boxed and stay null until set.
     */
    private Integer TopicId, SectionId, TemplateType;
    private String ModuleCode;
    /**
     * VideoUrl and the Video object below are separate fields; setting one does not change the
     * other.
     */
    private String VideoUrl;

    /**
     * These flags are primitive booleans that default to false, so an unset flag reads as off.
     */
    private boolean AllowVideoControl;
    private boolean HideText;
    private boolean DisplayContactMe;
    private boolean UseNameSelection;
    private boolean UseContactMeForms;

    /**
     * ContactMeForm and Video start null, unlike the two graphics.
     */
    private FormType ContactMeForm;
    private VideoInfo Video;
    private boolean DisplayConfirmationPopup;
    private String ContactMeConfirmationMessage;
    private String ContactMeThankYouMessage;

    /* Methods */

    public boolean getAllowVideoControl() {
        return AllowVideoControl;
    }

    public void setAllowVideoControl(boolean allowVideoControl) {
        AllowVideoControl = allowVideoControl;
    }

    public boolean getDisplayConfirmationPopup() {
        return DisplayConfirmationPopup;
    }

    public void setDisplayConfirmationPopup(boolean displayConfirmationPopup) {
        DisplayConfirmationPopup = displayConfirmationPopup;
    }

    public boolean getDisplayContactMe() {
        return DisplayContactMe;
    }

    public void setDisplayContactMe(boolean displayContactMe) {
        DisplayContactMe = displayContactMe;
    }

    public boolean getHideText() {
        return HideText;
    }

    public void setHideText(boolean hideText) {
        HideText = hideText;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean getUseContactMeForms() {
        return UseContactMeForms;
    }

    public void setUseContactMeForms(boolean useContactMeForms) {
        UseContactMeForms = useContactMeForms;
    }

    public boolean getUseNameSelection() {
        return UseNameSelection;
    }

    public void setUseNameSelection(boolean useNameSelection) {
        UseNameSelection = useNameSelection;
    }

    public String getContactMeConfirmationMessage() {
        return ContactMeConfirmationMessage;
    }

    public void setContactMeConfirmationMessage(String contactMeConfirmationMessage) {
        ContactMeConfirmationMessage = contactMeConfirmationMessage;
    }

    public String getContactMeThankYouMessage() {
        return ContactMeThankYouMessage;
    }

    public void setContactMeThankYouMessage(String contactMeThankYouMessage) {
        ContactMeThankYouMessage = contactMeThankYouMessage;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getModuleCode() {
        return ModuleCode;
    }

    public void setModuleCode(String moduleCode) {
        ModuleCode = moduleCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getSectionId() {
        return SectionId;
    }

    public void setSectionId(Integer sectionId) {
        SectionId = sectionId;
    }

    public Integer getTopicId() {
        return TopicId;
    }

    public void setTopicId(Integer topicId) {
        TopicId = topicId;
    }

    public Integer getTemplateType() {
        return TemplateType;
    }

    public void setTemplateType(Integer templateType) {
        // Accepts any Integer, null included, with no check against the TemplateType constants.
        TemplateType = templateType;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public VideoInfo getVideo() {
        return Video;
    }

    public void setVideo(VideoInfo video) {
        Video = video;
    }

    public GraphicInfo getGraphic() {
        return Graphic;
    }

    public void setGraphic(GraphicInfo graphic) {
        this.Graphic = graphic;
    }

    public GraphicInfo getBannerGraphic() {
        return BannerGraphic;
    }

    public void setBannerGraphic(GraphicInfo bannerGraphicID) {
        this.BannerGraphic = bannerGraphicID;
    }

    public FormType getContactMeForm() {
        return ContactMeForm;
    }

    public void setContactMeForm(FormType contactMeForm) {
        ContactMeForm = contactMeForm;
    }

    /**
     * Named constants for template values. The TemplateType field is a separate Integer, and
     * nothing here checks that it holds one of these constants.
     */
    public static class TemplateType {

        /**
         * Static final int fields with constant initializers are compile-time constants, so code
         * that uses them inlines the values 1, 2 and 3. Changing a value means recompiling that
         * code as well.
         */
        public final static int TEXT_AND_IMAGE = 1;
        public final static int TEXT = 2;
        public final static int BANNER = 3;

    }
}
