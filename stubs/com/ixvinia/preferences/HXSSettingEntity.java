package com.ixvinia.preferences;

/**
 * Stand-in for the streaming client's stream settings: holds what the setting page sets.
 */
public class HXSSettingEntity {
    public enum BasisSettings {
        BasisSetting_Advanced
    }

    public enum ResolutionOptions {
        ResolutionOptions_720P, ResolutionOptions_1080P, ResolutionOptions_2K, ResolutionOptions_4K
    }

    public BasisSettings basisSettings;
    public ResolutionOptions resolution = ResolutionOptions.ResolutionOptions_720P;
    public int frameRate;
    public int bitrate;
}
