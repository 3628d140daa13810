package de.peltezo.lib;

/**
 * Logging mode of the library (see {@link de.peltezo.lib.utils.IRLogger#mode}): ON writes debug
 * and info messages too, OFF only errors.
 */
public enum DebugMode {
    ON, OFF
}
