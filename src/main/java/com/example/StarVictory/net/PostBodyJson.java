/*
 * Builds a flat JSON object as text, one key/value pair per putBody call; getPostJson wraps the
 * pairs in braces.
 */
package com.example.StarVictory.net;

public class PostBodyJson {
    private String postJson="";

    public void putBody(String postString,String data) {
        // A comma goes only before the second and later pairs: putBody("a","x") then
        // putBody("b",2) yields {"a":"x","b":2}.
        if(!postJson.equals(""))
        {
            postJson += ",";
        }
        postJson += "\""+postString+"\":\""+escape(data)+"\"";
    }
    public void putBody(String postString,int data) {
        if(!postJson.equals(""))
        {
            postJson += ",";
        }
        // Numbers are written without quotes.
        postJson += "\""+postString+"\":"+data;
    }

    public String getPostJson() {
        return "{" +postJson+ "}";
    }

    // Escapes backslashes, quotes and control characters so a value cannot break out of its JSON string
    private static String escape(String value) {
        // With null data, string concatenation then writes the text null between the quotes.
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder();
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        for (char c : value.replace("\\", "\\\\").replace("\"", "\\\"").toCharArray()) {
            escaped.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return escaped.toString();
    }
}
