/*
 * Holds a graph type, a title and a state key; all three fields are final, so an instance never
 * changes after construction.
 */
package com.cytavex.android.smarthome.data.control;

public class UIGraphInfo {
    
    private final UIGraphType graphType;    
    private final String stateKey;

    private final String title; 

    /**
     * Arguments come in the order type, title, state key, which differs from the field order.
     */
    public UIGraphInfo(UIGraphType graphType, String title, String stateKey) {
        this.graphType = graphType;
        this.title = title;
        this.stateKey = stateKey;
    }

    public UIGraphType getGraphType() {
        return graphType;
    }

    public String getTitle() {
        return title;
    }

    public String getStateKey() {
        return stateKey;
    }
  
}
