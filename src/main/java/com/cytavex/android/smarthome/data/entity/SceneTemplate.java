package com.cytavex.android.smarthome.data.entity;

/**
 * A named set of actions by device category, from which scenes are made.
 */
public class SceneTemplate implements IdentifiedEntity {

    private String templateId;

    private String name;

    public SceneTemplate(String templateId, String name) {
        this.templateId = templateId;
        this.name = name;
    }

    @Override
    public String getID() {
        return templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }
}
