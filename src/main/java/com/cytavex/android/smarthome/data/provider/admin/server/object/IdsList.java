/*
 * Holds a list of string ids by reference; getIds returns that same list.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import java.util.List;

public class IdsList {

    List<String> ids;

    public IdsList(List<String> ids){
       this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }
}
