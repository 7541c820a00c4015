package net.nortavan.logpop;

import com.google.gson.TypeAdapterFactory;

/**
 * Gson factory for all of LogPop's value types; register it on a GsonBuilder to read and write
 * message rules.
 */
public abstract class LogPopTypeAdapterFactory implements TypeAdapterFactory {

    public static TypeAdapterFactory create() {
        return new AutoValueGson_LogPopTypeAdapterFactory();
    }
}
