/*
 * Immutable pair of a plugin name and its handler string, both set once in the constructor.
 */
package com.garrivo.jsmodel;

public final class PluginEntry {
    public final String pluginName;
    public final String pluginHanlder;

    public PluginEntry(String pluginName, String pluginHanlder) {
        this.pluginName = pluginName;
        this.pluginHanlder = pluginHanlder;
    }
}
