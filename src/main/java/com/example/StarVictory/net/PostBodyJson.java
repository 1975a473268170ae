package com.example.StarVictory.net;

public class PostBodyJson {
    private String postJson="";

    /**
     * Adds a quoted string member with a comma before every member except the first. For example,
     * ("a","x") then ("b",2) gives {"a":"x","b":2}.
     */
    public void putBody(String postString,String data) {
        if(!postJson.equals(""))
        {
            postJson += ",";
        }
        postJson += "\""+postString+"\":\""+escape(data)+"\"";
    }
    /**
     * Numbers are written without quotes.
     */
    public void putBody(String postString,int data) {
        if(!postJson.equals(""))
        {
            postJson += ",";
        }
        postJson += "\""+postString+"\":"+data;
    }

    /**
     * Wraps the members in braces. With nothing added, this returns {}.
     */
    public String getPostJson() {
        return "{" +postJson+ "}";
    }

    // Escapes backslashes and quotes so a value cannot break out of its JSON string
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
