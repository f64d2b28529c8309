package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.admin.Rule;

import java.util.List;

/**
 * Wraps the rules the server returns.
 */
public class RuleList {

    List<Rule> rules;

    public List<Rule> getRules() {
        return rules;
    }
}
