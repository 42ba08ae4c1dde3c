/*
 * Formats the current date as text and pulls a named array out of a JSON object string. The two
 * helpers share no state and can be called in any order.
 */
package com.da.software.lostintranslationgame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateJsonUtils {

    public String formatCurrentDate(String dateFormat) {
        SimpleDateFormat formatter;
        Date currentDate = Calendar.getInstance().getTime();
        // An empty pattern falls back to yyyyMMdd, giving eight digits with the year first; a null
        // pattern throws NullPointerException at equals.
        if (dateFormat.equals("")) {
            formatter = new SimpleDateFormat("yyyyMMdd");
        } else {
            formatter = new SimpleDateFormat(dateFormat);
        }
        return formatter.format(currentDate);
    }

    public JSONArray parseJsonArray(String jsonString, String jsonArrayName) {

        JSONArray jsonArray = null;

        try {
            JSONObject json = new JSONObject(jsonString);
            jsonArray = json.getJSONArray(jsonArrayName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null comes back when the string is not a valid JSON object or has no array under that
        // name, so callers must check for null.
        return jsonArray;
    }
}
