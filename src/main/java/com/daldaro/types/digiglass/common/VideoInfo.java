/*
 * Holds the settings of one video: whether it is enabled and encrypted, its language by id and
 * name, its length, its URL and whether it is widescreen, each with a plain getter and setter.
 */
package com.daldaro.types.digiglass.common;

public class VideoInfo {
    /**
     * Every field uses a boxed type, so each reads as null until its setter runs, and a caller
     * that unboxes a Boolean or Integer getter must handle that case.
     */
    private Boolean Enabled;
    private Boolean IsEncrypted;
    private Integer LanguageId;
    private String LanguageName;
    private Integer Length;
    private String Url;
    private Boolean Widescreen;

    public Boolean getEnabled() {
        return Enabled;
    }

    public void setEnabled(Boolean enabled) {
        Enabled = enabled;
    }

    public Boolean getIsEncrypted() {
        return IsEncrypted;
    }

    public void setIsEncrypted(Boolean isEncrypted) {
        IsEncrypted = isEncrypted;
    }

    public Integer getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(Integer languageId) {
        LanguageId = languageId;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

    public Integer getLength() {
        return Length;
    }

    public void setLength(Integer length) {
        Length = length;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public Boolean getWidescreen() {
        return Widescreen;
    }

    public void setWidescreen(Boolean widescreen) {
        Widescreen = widescreen;
    }
}
