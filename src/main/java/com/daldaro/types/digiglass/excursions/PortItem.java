/*
 * Describes a port item with its name, description, images, video and contact-me settings. It is a
 * plain bean whose getters and setters read and write fields directly, with no checks.
 */
package com.daldaro.types.digiglass.excursions;

import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

public class PortItem {

  /**
   * Typed as Object, so a value of any type is accepted and callers must cast it when reading it
   * back.
   */
  private Object ContactMeFormId;
  private String ContactMeMessage;
  private String Description;
  /**
   * Boolean wrappers here start null, not false, so testing one directly in a condition before it
   * is set throws a NullPointerException.
   */
  private Boolean DisplayContactMe;
  /**
   * Both graphics start as fresh GraphicInfo objects, so their getters return non-null until a
   * setter passes null, while Video below starts null.
   */
  private GraphicInfo Graphic = new GraphicInfo();
  private GraphicInfo BannerGraphic = new GraphicInfo();
  private Integer Id;
  private String Name;
  private Boolean UseContactMeForms;
  /**
   * Video and VideoUrl are separate fields, and neither setter updates the other.
   */
  private VideoInfo Video;
  private String VideoUrl;


  public VideoInfo getVideo() {
    return Video;
  }

  public void setVideo(VideoInfo video) {
    Video = video;
  }

  public Object getContactMeFormId() {
    return ContactMeFormId;
  }

  public void setContactMeFormId(Object ContactMeFormId) {
    this.ContactMeFormId = ContactMeFormId;
  }

  public String getContactMeMessage() {
    return ContactMeMessage;
  }

  public void setContactMeMessage(String ContactMeMessage) {
    this.ContactMeMessage = ContactMeMessage;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  public Boolean getDisplayContactMe() {
    return DisplayContactMe;
  }

  public void setDisplayContactMe(Boolean DisplayContactMe) {
    this.DisplayContactMe = DisplayContactMe;
  }

  public GraphicInfo getGraphic() {
    return Graphic;
  }

  public void setGraphic(GraphicInfo Graphic) {
    this.Graphic = Graphic;
  }

  public GraphicInfo getBannerGraphic() {
    return BannerGraphic;
  }

  public void setBannerGraphic(GraphicInfo BannerGraphic) {
    this.BannerGraphic = BannerGraphic;
  }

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

  public Boolean getUseContactMeForms() {
    return UseContactMeForms;
  }

  public void setUseContactMeForms(Boolean UseContactMeForms) {
    this.UseContactMeForms = UseContactMeForms;
  }

  public String getVideoUrl() {
    return VideoUrl;
  }

  public void setVideoUrl(String VideoUrl) {
    this.VideoUrl = VideoUrl;
  }
}
