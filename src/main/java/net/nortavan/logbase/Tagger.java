package net.nortavan.logbase;

import java.util.Date;

/**
 * Sets and deletes the device's tags, which are sent to the server with the events.
 */
public interface Tagger {
    void setTag(String name, String value);

    void setTag(String name, Date value);

    void setTag(String name);

    void setTag(String name, long value);

    void setTag(String name, double value);

    void setTagWithCurrentTime(String name);

    void setDeviceTags();

    void deleteTag(String name);

    void flush();
}
