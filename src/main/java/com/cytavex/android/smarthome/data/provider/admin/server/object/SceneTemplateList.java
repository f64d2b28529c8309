/*
 * Wraps a list of SceneTemplate in field templates; the constructor and getter pass the same list
 * reference through with no null check.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;

public class SceneTemplateList {

    List<SceneTemplate> templates;

    public SceneTemplateList(List<SceneTemplate> templates) {
        this.templates = templates;
    }

    public List<SceneTemplate> getTemplates() {
        return templates;
    }
}
