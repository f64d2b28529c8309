/*
 * Saves a rule in a location, returning its Long id, and deletes a rule by id.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.admin.Rule;

public interface RuleStore {
	void deleteRule(String locationId, Long ruleId);

	Long saveRule(String locationId, Rule rule);

}
