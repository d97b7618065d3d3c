/*
 * Holds two strings with plain getters and setters; both stay null until set.
 */
package com.daldaro.service.chat.models;

/**
 * Base of the staff chat models: the message id and the extension it is sent to.
 */
public class Message {
    private String Id;
    private String Extension;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }
}
