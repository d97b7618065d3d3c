/*
 * Response carrying a list of Item records plus a detail count, on top of what BaseResponse holds.
 * Item and Answer are non-static inner classes, so each must be created through an existing
 * response, for example response.new Item(), and each Item in turn owns a list of the nested
 * Answer type. Both constructors start their lists empty, so a freshly built response or item
 * returns an empty list, not null, until a setter replaces it. Everything else is boxed fields
 * returned exactly as stored, with no validation or derived values.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.common.GraphicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @responseType GetSurveyItemByIdResponse
 */
public class GetSurveyItemByIdResponse extends BaseResponse
{
    /**
     * Boxed and null until set. Nothing here ties it to the size of the Item list, so the two can
     * disagree.
     */
    private Integer DetailCount;

    /**
     * The field is named Item and holds a List of the nested Item type. Inside this class the name
     * means the field in expressions and the class in type positions.
     */
    private List<Item> Item;

    public Integer getDetailCount()
    {
        return this.DetailCount;
    }

    public void setDetailCount(Integer detailCount)
    {
        DetailCount = detailCount;
    }

    /**
     * Returns the live list, so callers that add or remove entries change this response directly.
     */
    public List<Item> getItem()
    {
        return this.Item;
    }

    /**
     * Stores the given list reference without copying; passing null makes getItem() return null
     * afterwards.
     */
    public void setItem(List<Item> item)
    {
        Item = item;
    }

    /**
     * Starting with an empty list means a response that receives no items still yields an empty,
     * iterable list.
     */
    public GetSurveyItemByIdResponse()
    {
        Item = new ArrayList<>();
    }

    /**
     * One survey item with text, scale, range, media and graphic settings. Every field starts null
     * except the answer list, which the constructor creates empty.
     */
    public class Item
    {
        private String ActualDescription;

        private Integer AnswerId;

        /**
         * Typed with the nested GetSurveyItemByIdResponse.Answer, which shadows the package-level
         * Answer class here, so instances of the package-level class can't be added to this list.
         */
        private List<Answer> Answer;

        /**
         * Plain integer with no constants or checks in this class; nothing here maps its values.
         */
        private Integer AnswerType;

        private Boolean AutoRepeatVideo;

        private String DisplayDescription;

        /**
         * ScaleStart/ScaleEnd and DisplayScaleStart/DisplayScaleEnd are separate string pairs.
         * Setting one pair leaves the other unchanged, so callers must fill whichever pair they
         * read.
         */
        private String DisplayScaleEnd;

        private String DisplayScaleStart;

        private Integer DisplayOrder;

        private Integer Id;

        private Boolean IsRatingScaleGroupParent;

        private Boolean IsRedFlag;

        /**
         * MinValue and MaxValue are stored independently. Nothing here enforces MinValue <=
         * MaxValue or relates them to ScaleRange or ScaleStartPosition.
         */
        private Integer MaxValue;

        /**
         * The media fields and AutoRepeatVideo are independent. Nothing keeps them consistent, so,
         * for example, a file name may be set while MediaEnabled is false or null.
         */
        private Boolean MediaEnabled;

        private String MediaFileName;

        private Integer MediaId;

        private Boolean MediaWideScreen;

        private Integer MinValue;

        /**
         * Holds only an id, not an Item reference, and nothing here checks that it matches any
         * Item in the list.
         */
        private Integer ParentId;

        private String RedFlagParameters;

        private String ScaleEnd;

        private Integer ScaleRange;

        private String ScaleStart;

        private Integer ScaleStartPosition;

        /**
         * Null until set. The setter keeps the caller's GraphicInfo object itself, so later
         * changes to that object show up here.
         */
        private GraphicInfo SurveyGraphic;

        private Integer SurveyId;

        private Integer TemplateType;

        public String getActualDescription()
        {
            return this.ActualDescription;
        }

        public void setActualDescription(String actualDescription)
        {
            ActualDescription = actualDescription;
        }

        /**
         * Returns the live answer list created by the constructor, or whatever setAnswer last
         * stored.
         */
        public List<Answer> getAnswer()
        {
            return this.Answer;
        }

        /**
         * Stores the reference as given. Passing null makes later getAnswer() calls return null,
         * unlike on a freshly built Item.
         */
        public void setAnswer(List<Answer> answer)
        {
            Answer = answer;
        }

        public Integer getAnswerId()
        {
            return this.AnswerId;
        }

        public void setAnswerId(Integer answerId)
        {
            AnswerId = answerId;
        }

        public Integer getAnswerType()
        {
            return this.AnswerType;
        }

        public void setAnswerType(Integer answerType)
        {
            AnswerType = answerType;
        }

        public Boolean getAutoRepeatVideo()
        {
            return this.AutoRepeatVideo;
        }

        public void setAutoRepeatVideo(Boolean autoRepeatVideo)
        {
            AutoRepeatVideo = autoRepeatVideo;
        }

        public String getDisplayDescription()
        {
            return this.DisplayDescription;
        }

        public void setDisplayDescription(String displayDescription)
        {
            DisplayDescription = displayDescription;
        }

        public Integer getDisplayOrder()
        {
            return this.DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder)
        {
            DisplayOrder = displayOrder;
        }

        public String getDisplayScaleEnd()
        {
            return this.DisplayScaleEnd;
        }

        public void setDisplayScaleEnd(String displayScaleEnd)
        {
            DisplayScaleEnd = displayScaleEnd;
        }

        public String getDisplayScaleStart()
        {
            return this.DisplayScaleStart;
        }

        public void setDisplayScaleStart(String displayScaleStart)
        {
            DisplayScaleStart = displayScaleStart;
        }

        public Integer getId()
        {
            return this.Id;
        }

        public void setId(Integer id)
        {
            Id = id;
        }

        public Boolean getIsRatingScaleGroupParent()
        {
            return this.IsRatingScaleGroupParent;
        }

        public void setIsRatingScaleGroupParent(Boolean isRatingScaleGroupParent)
        {
            IsRatingScaleGroupParent = isRatingScaleGroupParent;
        }

        public Boolean getIsRedFlag()
        {
            return this.IsRedFlag;
        }

        public void setIsRedFlag(Boolean isRedFlag)
        {
            IsRedFlag = isRedFlag;
        }

        public Integer getMaxValue()
        {
            return this.MaxValue;
        }

        public void setMaxValue(Integer maxValue)
        {
            MaxValue = maxValue;
        }

        public Boolean getMediaEnabled()
        {
            return this.MediaEnabled;
        }

        public void setMediaEnabled(Boolean mediaEnabled)
        {
            MediaEnabled = mediaEnabled;
        }

        public String getMediaFileName()
        {
            return this.MediaFileName;
        }

        public void setMediaFileName(String mediaFileName)
        {
            MediaFileName = mediaFileName;
        }

        public Integer getMediaId()
        {
            return this.MediaId;
        }

        public void setMediaId(Integer mediaId)
        {
            MediaId = mediaId;
        }

        public Boolean getMediaWideScreen()
        {
            return this.MediaWideScreen;
        }

        public void setMediaWideScreen(Boolean mediaWideScreen)
        {
            MediaWideScreen = mediaWideScreen;
        }

        public Integer getMinValue()
        {
            return this.MinValue;
        }

        public void setMinValue(Integer minValue)
        {
            MinValue = minValue;
        }

        public Integer getParentId()
        {
            return this.ParentId;
        }

        public void setParentId(Integer parentId)
        {
            ParentId = parentId;
        }

        public String getRedFlagParameters()
        {
            return this.RedFlagParameters;
        }

        public void setRedFlagParameters(String redFlagParameters)
        {
            RedFlagParameters = redFlagParameters;
        }

        public String getScaleEnd()
        {
            return this.ScaleEnd;
        }

        public void setScaleEnd(String scaleEnd)
        {
            ScaleEnd = scaleEnd;
        }

        public Integer getScaleRange()
        {
            return this.ScaleRange;
        }

        public void setScaleRange(Integer scaleRange)
        {
            ScaleRange = scaleRange;
        }

        public String getScaleStart()
        {
            return this.ScaleStart;
        }

        public void setScaleStart(String scaleStart)
        {
            ScaleStart = scaleStart;
        }

        public Integer getScaleStartPosition()
        {
            return this.ScaleStartPosition;
        }

        public void setScaleStartPosition(Integer scaleStartPosition)
        {
            ScaleStartPosition = scaleStartPosition;
        }

        public GraphicInfo getSurveyGraphic()
        {
            return this.SurveyGraphic;
        }

        public void setSurveyGraphic(GraphicInfo surveyGraphic)
        {
            SurveyGraphic = surveyGraphic;
        }

        public Integer getSurveyId()
        {
            return SurveyId;
        }

        public void setSurveyId(Integer surveyId)
        {
            SurveyId = surveyId;
        }

        public Integer getTemplateType()
        {
            return TemplateType;
        }

        public void setTemplateType(Integer templateType)
        {
            TemplateType = templateType;
        }

        /**
         * Creating the list here keeps getAnswer() non-null for new items, so callers can add
         * answers without a null check.
         */
        public Item()
        {
            Answer = new ArrayList<>();
        }
    }

    /**
     * Same six fields as the package-level Answer class but a distinct type, so converting between
     * the two means copying each field by hand.
     */
    public class Answer
    {
        private String Description;

        private Integer DisplayOrder;

        private Integer Id;

        private Boolean IsRedFlag;

        /**
         * A plain number; nothing here checks that it matches the Item whose list contains this
         * answer.
         */
        private Integer ItemId;

        private Integer Stopper;

        public String getDescription()
        {
            return this.Description;
        }

        public void setDescription(String description)
        {
            Description = description;
        }

        public Integer getDisplayOrder()
        {
            return this.DisplayOrder;
        }

        public void setDisplayOrder(Integer displayOrder)
        {
            DisplayOrder = displayOrder;
        }

        public Integer getId()
        {
            return this.Id;
        }

        public void setId(Integer id)
        {
            Id = id;
        }

        /**
         * Boxed and possibly null. Unboxing an unset value, as in if (a.getIsRedFlag()), throws
         * NullPointerException.
         */
        public Boolean getIsRedFlag()
        {
            return this.IsRedFlag;
        }

        public void setIsRedFlag(Boolean isRedFlag)
        {
            IsRedFlag = isRedFlag;
        }

        public Integer getItemId()
        {
            return this.ItemId;
        }

        public void setItemId(Integer itemId)
        {
            ItemId = itemId;
        }

        public Integer getStopper()
        {
            return this.Stopper;
        }

        public void setStopper(Integer stopper)
        {
            Stopper = stopper;
        }
    }
}
