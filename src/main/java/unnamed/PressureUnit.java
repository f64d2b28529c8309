/*
 * Pressure units; SettingsManager saves the choice by ordinal, so constant order matters.
 */
package unnamed;

public enum PressureUnit {

    PASCAL
    , MM_HG
}
