/*
 * Abstract base holding the fields that scheduled and non-scheduled activities share: a name, a
 * description, a banner graphic, a main graphic, a video and a calendar flag. ActivityNonScheduled
 * and ActivityScheduled extend it with their own timing and venue fields. Each accessor here only
 * reads or replaces its field, with no checks and no copying.
 */
package com.daldaro.types.digiglass.dailyactivities;

import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

public abstract class Activity {

    private GraphicInfo BannerGraphic;
    /**
     * Boxed Boolean, so the field is null until set; testing it directly in an if statement
     * unboxes it and throws NullPointerException when it is null.
     */
    private Boolean CanAddToCalendar;
    private String Description;
    private GraphicInfo Graphic;
    private String Name;
    private VideoInfo Video;

    public GraphicInfo getBannerGraphic() {
        return BannerGraphic;
    }

    public void setBannerGraphic(GraphicInfo bannerGraphic) {
        this.BannerGraphic = bannerGraphic;
    }

    public Boolean getCanAddToCalendar() {
        return CanAddToCalendar;
    }

    public void setCanAddToCalendar(Boolean canAddToCalendar) {
        this.CanAddToCalendar = canAddToCalendar;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public GraphicInfo getGraphic() {
        return Graphic;
    }

    public void setGraphic(GraphicInfo graphic) {
        this.Graphic = graphic;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public VideoInfo getVideo() {
        return Video;
    }

    public void setVideo(VideoInfo video) {
        this.Video = video;
    }

}
