/*
 * Accumulates key/value pairs as comma-separated JSON members in one string and wraps them in
 * braces on read; subclasses choose the members in getJsonString.
 */
package com.example.StarVictory.requestEntities;

public abstract class JsonEntity {
    private String postJson;

    public JsonEntity(){
        postJson = "";
    }
    public void putBody(String key,String value){
        // A comma goes only before the second and later members, e.g. putBody("a",1) then
        // putBody("b","x") reads back as {"a":1,"b":"x"}, with the int unquoted.
        if(!(this.postJson.equals(""))){
            this.postJson += ",";
        }
        this.postJson +="\"" + key +"\":" + "\"" + value + "\"";
    }
    public void putBody(String key,int value){
        if(!(this.postJson.equals(""))){
            this.postJson += ",";
        }
        this.postJson +="\"" + key +"\":" + value;
    }

    public String getPostJson() {
        return "{" + this.postJson + "}";
    }

    public abstract String getJsonString();

}
