package com.valrerex.videomaker.slideshoweditor.app.music.beans;

import java.io.Serializable;

/**
 * A uri with the kind of source it names, e.g. "type.local" for a file on the device.
 */
public class TypedData implements Serializable {
    private String type;
    private String uri;

    public TypedData(String type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }
}
