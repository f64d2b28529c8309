/*
 * Replaces a user's rule for one action on one object. runInBackground lists the user's rules,
 * collects the ids of those whose action type, object type and object uid all match, revokes each
 * from the user and deletes it, then, only when enabled is true, saves a new rule and grants the
 * returned id to the user. The constructor installs a callback that ignores success and failure,
 * and the task returns null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.data.entity.admin.Rule;
import com.cytavex.android.smarthome.data.entity.admin.RuleType;

import java.util.LinkedList;
import java.util.List;

public final class RuleSyncTask extends ServerTask {
  private Long userId;
  private ObjectType objectType;
  private ActionType actionType;
  private RuleType ruleType;
  private String objectUid;
  private boolean enabled;

  @Override
  protected final Object runInBackground() {
    List<Rule> existing = session.getUserRepository().listUserRules(connection.getAccountId(), userId);
    List<Long> toDelete = new LinkedList<>();
    //search through existing rules
    for(Rule r : existing) {
      // objectUid is the receiver of equals, so it must be non-null; ruleType plays no part in
      // matching, so a match of another rule type is removed too.
      if(r.getAction().getActionType().equals(actionType) &&
          r.getAction().getObjectType().equals(objectType) &&
          objectUid.equals(r.getAction().getObjectUID())) {//rule with the same action type on the same object
        toDelete.add(r.getRuleId());
      }
    }
    
    //delete
    for(Long rl : toDelete) {
      session.getUserRepository().revokeRule(connection.getAccountId(), userId, rl);
      session.getRuleRepository().deleteRule(connection.getAccountId(), rl);
    }
    
    // With enabled false the task only removes; with true, earlier matching rules are gone before
    // the new one is saved, so repeated runs do not stack rules.
    if(enabled) {
      //construct and store new rule (if enabled=true)
      Rule r = new Rule(null, ruleType, actionType, objectType, objectUid);
      // The rule is built with a null id; the id returned by saveRule is the one attached.
      Long id = session.getRuleRepository().saveRule(connection.getAccountId(), r);
      //attach rule to user
      session.getUserRepository().grantRule(connection.getAccountId(), userId, id);
    }
    
    return null;
  }
  
  public RuleSyncTask(Connector cn, Account a, Context cnt, Long userId, ObjectType objectType, ActionType actionType, RuleType ruleType, String objectUid, boolean enabled) {
    super(new FutureCallback<Object>() {

      @Override
      public void onSuccess(Object result) {
      }

      @Override
      public void onFailure(Throwable t) {
      }
    }, cn, a, cnt);
    this.userId = userId;
    this.objectType = objectType;
    this.actionType = actionType;
    this.objectUid = objectUid;
    this.ruleType = ruleType;
    this.enabled = enabled;
  }
}
