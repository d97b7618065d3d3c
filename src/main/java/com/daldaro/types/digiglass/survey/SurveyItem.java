/*
 * Describes one survey question: its text, layout, answer kind, rating-scale labels and limits, an
 * optional graphic or video, and its answer list. Integer codes for answer kind and layout are
 * given as constants, but no code here checks a stored AnswerType or TemplateType against them, so
 * any Integer is kept. Most fields mirror a key in the example above; MaxValue, Video and
 * PercentageCompleted do not appear there. Every field but Answer is null until set.
 */
package com.daldaro.types.digiglass.survey;

import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre>
 * {"TemplateType":1,
 * "SurveyId":2,
 * "SurveyGraphic":null,
 * "ScaleStartPosition":0,
 * "ScaleStart":"Unsatisfactory",
 * "ScaleRange":5,
 * "ScaleEnd":"Distinguished",
 * "RedFlagParameters":"",
 * "ParentId":0,
 * "MinValue":0,"IsRedFlag":null,
 * "IsRatingScaleGroupParent":null,
 * "Id":2,
 * "DisplayOrder":1,
 * "Description":"Rate something",
 * "AutoRepeatVideo":null,
 * "Answer":[],
 * "AnswerType":1,
 * "AnswerId":null}
 * </pre>
 *
 */
public class SurveyItem {
  /**
   * STOPPER_NONE is 0, below the range 1 to 6 used by the ANSWER_ constants, so its value never
   * equals any of them.
   */
  public static final int STOPPER_NONE = 0;
  /**
   * The ANSWER_ codes run 1 to 6 in steps of one; the example's AnswerType of 1 equals
   * ANSWER_INFORMATION.
   */
  public static final int ANSWER_INFORMATION = 1;
  public static final int ANSWER_MULTIPLE_CHOICE = 2;
  public static final int ANSWER_NUMERIC = 3;
  public static final int ANSWER_RATING_SCALE = 4;
  public static final int ANSWER_TEXT_ENTRY = 5;
  public static final int ANSWER_RATING_SCALE_GROUP = 6;
  public static final int TEMPLATE_TEXT_ONLY = 1;
  public static final int TEMPLATE_GRAPHIC = 2;
  public static final int TEMPLATE_FULL_SCREEN_VIDEO = 3;
  public static final int TEMPLATE_VIDEO = 4;
  /**
   * TEMPLATE_BRANCH and TEMPLATE_SURVEY reuse the values 1 and 2 of TEMPLATE_TEXT_ONLY and
   * TEMPLATE_GRAPHIC, so a stored number alone cannot tell the two groups apart. A switch listing
   * both TEMPLATE_BRANCH and TEMPLATE_TEXT_ONLY as cases fails to compile as a duplicate label.
   * The example's TemplateType of 1 matches both.
   */
  public static final int TEMPLATE_BRANCH = 1;
  public static final int TEMPLATE_SURVEY = 2;


  /**
   * The only field that starts non-null, so a new item reports an empty answer list. getAnswer
   * returns this same list, so changes through it change the item; setAnswer(null) makes later
   * reads return null.
   */
  private List<Answer> Answer = new ArrayList<Answer>();
  private Integer AnswerId;
  private Integer AnswerType;
  private Boolean AutoRepeatVideo;
  private String Description;
  private Integer DisplayOrder;
  private Integer Id;
  private Boolean IsRatingScaleGroupParent;
  private Boolean IsRedFlag;
  private Integer MaxValue;
  private Integer MinValue;
  private Integer ParentId;
  private String RedFlagParameters;
  private String ScaleEnd;
  /**
   * ScaleStart, ScaleRange, ScaleEnd and ScaleStartPosition are stored independently; nothing here
   * checks that they agree, for example that the range is positive.
   */
  private Integer ScaleRange;
  private String ScaleStart;
  private Integer ScaleStartPosition;
  private GraphicInfo SurveyGraphic;
  private Integer SurveyId;
  private Integer TemplateType;
  /**
   * Stored as a Double with no bound; nothing here keeps it within 0 to 100 or 0 to 1.
   */
  private Double PercentageCompleted;

  private VideoInfo Video;

  public List<Answer> getAnswer() {
    return Answer;
  }

  public void setAnswer(List<Answer> Answer) {
    this.Answer = Answer;
  }

  public Integer getAnswerId() {
    return AnswerId;
  }

  public void setAnswerId(Integer AnswerId) {
    this.AnswerId = AnswerId;
  }

  public Integer getAnswerType() {
    return AnswerType;
  }

  public void setAnswerType(Integer AnswerType) {
    this.AnswerType = AnswerType;
  }

  public Boolean getAutoRepeatVideo() {
    return AutoRepeatVideo;
  }

  public void setAutoRepeatVideo(Boolean AutoRepeatVideo) {
    this.AutoRepeatVideo = AutoRepeatVideo;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  public Integer getDisplayOrder() {
    return DisplayOrder;
  }

  public void setDisplayOrder(Integer DisplayOrder) {
    this.DisplayOrder = DisplayOrder;
  }

  public Integer getId() {
    return Id;
  }

  public void setId(Integer Id) {
    this.Id = Id;
  }

  public Boolean getIsRatingScaleGroupParent() {
    return IsRatingScaleGroupParent;
  }

  public void setIsRatingScaleGroupParent(Boolean IsRatingScaleGroupParent) {
    this.IsRatingScaleGroupParent = IsRatingScaleGroupParent;
  }

  public Boolean getIsRedFlag() {
    return IsRedFlag;
  }

  public void setIsRedFlag(Boolean IsRedFlag) {
    this.IsRedFlag = IsRedFlag;
  }

  public Integer getMaxValue() {
    return MaxValue;
  }

  public void setMaxValue(Integer MaxValue) {
    this.MaxValue = MaxValue;
  }

  public VideoInfo getVideo() {
    return Video;
  }

  public void setVideo(VideoInfo Video) {
    this.Video = Video;
  }

  public Integer getMinValue() {
    return MinValue;
  }

  public void setMinValue(Integer MinValue) {
    this.MinValue = MinValue;
  }

  public Integer getParentId() {
    return ParentId;
  }

  public void setParentId(Integer ParentId) {
    this.ParentId = ParentId;
  }

  public String getRedFlagParameters() {
    return RedFlagParameters;
  }

  public void setRedFlagParameters(String RedFlagParameters) {
    this.RedFlagParameters = RedFlagParameters;
  }

  public String getScaleEnd() {
    return ScaleEnd;
  }

  public void setScaleEnd(String ScaleEnd) {
    this.ScaleEnd = ScaleEnd;
  }

  public Integer getScaleRange() {
    return ScaleRange;
  }

  public void setScaleRange(Integer ScaleRange) {
    this.ScaleRange = ScaleRange;
  }

  public String getScaleStart() {
    return ScaleStart;
  }

  public void setScaleStart(String ScaleStart) {
    this.ScaleStart = ScaleStart;
  }

  public Integer getScaleStartPosition() {
    return ScaleStartPosition;
  }

  public void setScaleStartPosition(Integer ScaleStartPosition) {
    this.ScaleStartPosition = ScaleStartPosition;
  }

  public GraphicInfo getSurveyGraphic() {
    return SurveyGraphic;
  }

  public void setSurveyGraphic(GraphicInfo SurveyGraphic) {
    this.SurveyGraphic = SurveyGraphic;
  }

  public Integer getSurveyId() {
    return SurveyId;
  }

  public void setSurveyId(Integer SurveyId) {
    this.SurveyId = SurveyId;
  }

  public Integer getTemplateType() {
    return TemplateType;
  }

  public void setTemplateType(Integer TemplateType) {
    this.TemplateType = TemplateType;
  }

  public Double getPercentageCompleted() {
    return PercentageCompleted;
  }

  /**
   * The parameter differs from the field only in the case of its first letter, so the bare
   * assignment writes the field. Writing PercentageCompleted = PercentageCompleted without this
   * would assign a same-named parameter to itself.
   */
  public void setPercentageCompleted(Double percentageCompleted) {
    PercentageCompleted = percentageCompleted;
  }

}
