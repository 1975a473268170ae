/*
 * Builds a JSON body holding the app's version_number string resource under the key "version".
 */
package com.example.StarVictory.requestEntities;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;

public class UpdateTokenEntity extends JsonEntity{
    @Override
    public String getJsonString(){
        putBody("version", StarVictoryApp.getInstance().getResources().getString(R.string.version_number));
        return getPostJson();
    }
}
