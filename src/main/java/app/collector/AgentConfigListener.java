/*
 * Keeps a local agent configuration that starts with its switches off and timestamp zero, and
 * merges each AgentConfiguration published on the session bus into it. Remote values replace local
 * ones only when present, so a partial update leaves the other settings as they were. The enabled
 * checks combine these merged values with the SDK settings, and the main and harvest checks also
 * with the global agent state.
 */
package app.collector;

import app.AgentState;
import app.SdkSettings;
import app.logging.Logger;

/**
 * Listens for agent configurations and merges server settings into the local configuration.
 */
public final class AgentConfigListener implements Session.Subscriber {
    public final AgentConfiguration agentConfig;
    public final SdkSettings sdkSettings;
    /**
     * Subscribes during construction, so configurations published after this point are merged into
     * agentConfig.
     */
    public AgentConfigListener(final CollectorConfig config, final SdkSettings sdkSettings, final Session eventBus) {
        this.agentConfig = new AgentConfiguration();
        this.agentConfig.enabled = false;
        this.agentConfig.harvestEnabled = false;
        this.agentConfig.remoteFlag = false;
        this.agentConfig.timestamp = 0L;

        this.sdkSettings = sdkSettings;
        eventBus.subscribe(AgentConfiguration.class, this);
    }

    @Override
    public final void onEvent(final Object event) {
        if(!(event instanceof AgentConfiguration)) return;

        final AgentConfiguration remoteConfig = (AgentConfiguration)event;
        final Long timestamp = remoteConfig.timestamp;
        // A configuration without a timestamp is rejected as a whole: it is logged and none of its
        // flags are applied.
        if (timestamp != null) {
            agentConfig.timestamp = timestamp;
        } else {
            Logger.log("Server-side AgentConfiguration has no timestamp!");
            return;
        }

        // Each flag below follows one rule: null leaves the local value in place, so a config
        // carrying only enabled=true turns enabling on and keeps harvestEnabled unchanged.
        final Boolean harvest = remoteConfig.harvestEnabled;
        if (harvest != null) {
            agentConfig.harvestEnabled = harvest;
        }

        final Boolean enabled = remoteConfig.enabled;
        if (enabled != null) {
            agentConfig.enabled = enabled;
        }

        final Boolean remoteFlag = remoteConfig.remoteFlag;
        if (remoteFlag != null) {
            agentConfig.remoteFlag = remoteFlag;
        }

        final Boolean spanEnabled = remoteConfig.spanEnabled;
        if (spanEnabled != null) {
            agentConfig.spanEnabled = spanEnabled;
        }

        final Boolean extraFlag = remoteConfig.extraFlag;
        if (extraFlag != null) {
            agentConfig.extraFlag = extraFlag;
        }

        final Boolean additionalFlag = remoteConfig.additionalFlag;
        if (additionalFlag != null) {
            agentConfig.additionalFlag = additionalFlag;
        }
    }

    public final boolean isEnabled() {
        return isBaseEnabled() && !AgentState.isDisabled();
    }

    public final boolean isBaseEnabled() {
        return sdkSettings.enabled && agentConfig.enabled;
    }

    /**
     * Harvesting needs the full isEnabled result, so a global disable in AgentState also stops it.
     */
    public final boolean isHarvestEnabled() {
        return isEnabled() && agentConfig.harvestEnabled;
    }

    /**
     * Unlike the other checks, span support ignores both agentConfig.enabled and AgentState.
     */
    public final boolean isSpanEnabled() {
        return sdkSettings.spanEnabled && agentConfig.spanEnabled;
    }
}
