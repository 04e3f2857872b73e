// Stand-in for the JSON object type Ion answers with, under its shortened name; it hands on to Gson's JsonObject.
package com.google.gson;

public final class o_2 {
    public final JsonObject json;

    public o_2(JsonObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
